/*
 * Holds one user row as public fields that DBFlow's BaseModel persistence reads and writes, keyed
 * by uid.
 */
package app.user.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 用户信息
 */
public class UserRecord extends BaseModel {

    /** 用户ID */
    public int  uid;

    public int token;

    /** 手机号码 */
    public String mobile;

    /** 昵称 */
    public String nickname;

    /** 头像 */
    public long photo;

    /** vip过期时间 */
    public long vipExpire;
}
