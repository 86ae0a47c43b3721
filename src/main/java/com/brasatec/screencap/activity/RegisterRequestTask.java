/*
 * Saves a successful login reply into the local user table on a background thread. It looks up the
 * row whose uid matches the reply. A missing row is created with uid, token, expiry, mobile,
 * nickname and photo; an existing row has its non-key columns rewritten.
 */
package com.brasatec.screencap.activity;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.client.common.model.LoginResponse;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.Update;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class RegisterRequestTask implements Runnable {

    public final LoginResponse response;

    public RegisterRequestTask(LoginResponseHandler handler, LoginResponse response) {
        this.response = response;
    }

    @Override
    public void run() {
        // The lookup selects every column (an empty property list).
        IProperty[] properties = new IProperty[0];
        Select select = new Select(properties);
        From from = new From<>(select, UserRecord.class);
        SQLOperator[] conditions = new SQLOperator[1];
        Property<Integer> uidColumn = UserTable.UID_COLUMN;
        conditions[0] = uidColumn.eq(response.getUid());
        // querySingle returns null when no row matches, which selects the insert branch below.
        UserRecord usr = (UserRecord) new Where(from, conditions).querySingle();

        // Insert the user locally if unknown, otherwise update the stored record
        if (usr == null) {

            usr = new UserRecord();

            usr.uid = response.getUid();
            usr.token = response.getToken();
            usr.vipExpire = response.getVipExpire();
            // Byte fields decode with the default charset, matching the values
            // LoginResponseHandler puts in CapApp.
            usr.mobile = new String(response.getMobile().toByteArray());
            usr.nickname = new String(response.getNickname().toByteArray());
            usr.photo = response.getPhoto();

            // save() writes the new record including its uid, so a later login with the same uid
            // takes the update branch.
            usr.save();
        } else {
            // Overwrites five columns with the reply's values; uid is left as is and serves only
            // as the filter, reusing the same column property as the lookup.
            Set update = new Update<>(UserRecord.class)
                    .set(UserTable.TOKEN_COLUMN.eq(response.getToken()),
                            UserTable.MOBILE_COLUMN.eq(new String(response.getMobile().toByteArray())),
                            UserTable.NICKNAME_COLUMN.eq(new String(response.getNickname().toByteArray())),
                            UserTable.PHOTO_COLUMN.eq(response.getPhoto()),
                            UserTable.VIPEXPIRE_COLUMN.eq(response.getVipExpire()));
            SQLOperator[] updateConditions = {uidColumn.eq(response.getUid())};
            new Where(update, updateConditions).execute();
        }
    }
}
