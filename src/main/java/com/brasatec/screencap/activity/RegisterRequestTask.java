package com.brasatec.screencap.activity;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.client.common.model.LoginResponse;
import app.orm.lib.core.sql.query.InterceptorChain;
import app.orm.lib.core.sql.query.RequestArg;
import app.orm.lib.core.sql.query.RequestBase;
import app.orm.lib.core.sql.query.RequestBuilder;
import app.orm.lib.core.sql.query.RequestTask;
import app.orm.lib.core.sql.query.TypedBuilder;
import app.orm.lib.core.sql.query.column.Column;
import app.orm.lib.core.sql.query.column.Interceptor;

/**
 * Mirrors the logged-in user into the local store, looking the user up by uid and then inserting
 * or updating. It runs on its own thread, started after navigation.
 */
public class RegisterRequestTask implements Runnable {

    public final LoginResponse response;

    public RegisterRequestTask(LoginResponseHandler handler, LoginResponse response) {
        this.response = response;
    }

    @Override
    public void run() {
        // The lookup runs with an empty interceptor chain.
        Interceptor[] interceptors = new Interceptor[0];
        InterceptorChain chain = new InterceptorChain(interceptors);
        RequestBuilder builder = new RequestBuilder<>(chain, UserRecord.class);
        RequestArg[] conditions = new RequestArg[1];
        Column<Integer> uidColumn = UserTable.UID_COLUMN;
        conditions[0] = uidColumn.eq(response.uid);
        // A null result means no stored row has this uid, so a new record is inserted.
        UserRecord usr = (UserRecord) new RequestTask(builder, conditions).get();

        // Insert the user locally if unknown, otherwise update the stored record
        if (usr == null) {

            usr = new UserRecord();

            usr.uid = response.uid;
            usr.token = response.token;
            usr.vipExpire = response.vipExpire;
            // new String(byte[]) uses the platform default charset, which is UTF-8 on Android and
            // matches the copyFromUtf8 encoding used when sending.
            usr.mobile = new String(response.mobileBytes.toByteArray());
            usr.nickname = new String(response.nicknameBytes.toByteArray());
            usr.photo = response.photo;

            usr.save();
        } else {
            // The update writes every field from the response except uid. The row is selected by
            // uid through updateConditions.
            RequestBase update = new TypedBuilder<>(UserRecord.class)
                    .where(UserTable.TOKEN_COLUMN.eq(response.token),
                            UserTable.MOBILE_COLUMN.eq(response.mobileBytes.toByteArray()),
                            UserTable.NICKNAME_COLUMN.eq(response.nicknameBytes.toByteArray()),
                            UserTable.PHOTO_COLUMN.eq(response.photo),
                            UserTable.VIPEXPIRE_COLUMN.eq(response.vipExpire));
            RequestArg[] updateConditions = {uidColumn.eq(response.uid)};
            new RequestTask(update, updateConditions).execute();
        }
    }
}
