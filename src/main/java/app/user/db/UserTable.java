/*
 * Maps UserRecord objects to the `User` SQLite table through DBFlow's ModelAdapter hooks. It
 * supplies the SQL for creating, inserting and updating rows, binds record fields to statement
 * parameters by position, and fills records from cursor columns by name. exists and
 * getPrimaryConditionClause build their conditions from uid alone, matching the table's primary
 * key. exists compiles its COUNT query directly on the underlying Android database handle.
 */
package app.user.db;

import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Column order in getCompiledStatementQuery, getUpdateStatementQuery, getCreationQuery, the bind
 * methods and ALL_COLUMN_PROPERTIES must stay the same.
 */
public final class UserTable extends ModelAdapter {

    /**
     * 用户ID
     */
    public static final Property<Integer> UID_COLUMN = new Property<>(UserRecord.class,"uid");

    /**
     * Token column, stored as INTEGER by the creation query and bound and read as an int.
     */
    public static final Property<Integer> TOKEN_COLUMN = new Property<>(UserRecord.class,"token");

    /**
     * 手机号码
     */
    public static final Property<String> MOBILE_COLUMN = new Property<>(UserRecord.class,"mobile");

    /**
     * 昵称
     */
    public static final Property<String> NICKNAME_COLUMN = new Property<>(UserRecord.class,"nickname");

    /**
     * 头像
     */
    public static final Property<Long> PHOTO_COLUMN = new Property<>(UserRecord.class,"photo");

    /**
     * vip过期时间
     */
    public static final Property<Long> VIPEXPIRE_COLUMN = new Property<>(UserRecord.class,"vipexpire");

    /**
     * 全部列
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {UID_COLUMN, TOKEN_COLUMN, MOBILE_COLUMN, NICKNAME_COLUMN,
            PHOTO_COLUMN, VIPEXPIRE_COLUMN};

    //构造
    public UserTable(DatabaseDefinition database) {
        super(database);
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Six placeholders, filled by bindToInsertStatement from index 1 + start.
        return "INSERT INTO `User`(`uid`,`token`,`mobile`,`nickname`,`photo`,`vipexpire`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The seventh placeholder is the WHERE key; bindToUpdateStatement fills it with the
        // record's current uid, the same value as the first.
        return "UPDATE `User` SET `uid`=?,`token`=?,`mobile`=?,`nickname`=?,`photo`=?,`vipexpire`=? WHERE `uid`=?";
    }

    @Override
    public final String getTableName() {
        return "`User`";
    }

    @Override
    public final String getCreationQuery() {
        // uid is the primary key, so a plain insert with an existing uid conflicts; photo and
        // vipexpire hold long values as INTEGER.
        return "CREATE TABLE IF NOT EXISTS `User`(`uid` INTEGER, `token` INTEGER, `mobile` TEXT, `nickname` TEXT, `photo` INTEGER, `vipexpire` INTEGER, PRIMARY KEY(`uid`))";
    }

    @Override
    public Object newInstance() {
        // Returns a blank record, with zero numbers and null strings, for loadFromCursor to fill.
        return new UserRecord();
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement stmt, Object obj) {
        UserRecord _data = (UserRecord) obj;
        stmt.bindLong(1,_data.uid);
        stmt.bindLong(2,_data.token);
        stmt.bindString(3,_data.mobile);
        stmt.bindString(4,_data.nickname);
        stmt.bindLong(5,_data.photo);
        stmt.bindLong(6,_data.vipExpire);
        // Without this bind the WHERE parameter would be NULL, and `uid`=NULL matches no row in
        // SQLite.
        stmt.bindLong(7,_data.uid);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement stmt, Object obj, int start) {
        UserRecord _data = (UserRecord) obj;
        // start shifts every index; with start 0, uid goes to 1 and vipExpire to 6, matching the
        // insert placeholders.
        stmt.bindLong(1 + start,_data.uid);
        stmt.bindLong(2 + start,_data.token);
        stmt.bindString(3 + start,_data.mobile);
        stmt.bindString(4 + start,_data.nickname);
        stmt.bindLong(5 + start,_data.photo);
        stmt.bindLong(6 + start,_data.vipExpire);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object obj) {
        UserRecord _data = (UserRecord) obj;
        // Columns are read by name, so vipExpire comes from the lowercase vipexpire column named
        // in the creation query.
        _data.uid = cursor.getIntOrDefault("uid");
        _data.token = cursor.getIntOrDefault("token");
        _data.mobile = cursor.getStringOrDefault("mobile");
        _data.nickname = cursor.getStringOrDefault("nickname");
        _data.photo = cursor.getLongOrDefault("photo");
        _data.vipExpire = cursor.getLongOrDefault("vipexpire");
    }

    /**
     * 按uid统计记录数，大于0即存在
     */
    @Override
    public boolean exists(Object obj, DatabaseWrapper database) {
        UserRecord _data = (UserRecord) obj;
        IProperty[] noColumns = new IProperty[0];
        // Counts rows with no column arguments, wrapped below in SELECT ... FROM User WHERE uid
        // equals the record's uid.
        Select select = new Select(new Method("COUNT", noColumns));
        From from = new From<>(select, UserRecord.class);
        SQLOperator[] conditions = new SQLOperator[1];
        OperatorGroup group = OperatorGroup.clause();
        group.and(UID_COLUMN.eq(_data.uid));
        conditions[0] = group;
        Where where = new Where(from, conditions);
        long count;
        try {
            String query = where.getQuery();
            FlowLog.log(FlowLog.Level.V, "Executing query: " + query, null);
            // The handle must be an AndroidDatabase, or the cast throws.
            SQLiteStatement statement = ((AndroidDatabase) database).getDatabase().compileStatement(query);
            try {
                // simpleQueryForLong returns the first column of the first row and throws
                // SQLiteDoneException when there are no rows.
                count = statement.simpleQueryForLong();
            } finally {
                statement.close();
            }
        } catch (SQLiteDoneException e) {
            FlowLog.log(FlowLog.Level.W, e);
            // No result row is treated as a count of zero, so exists returns false instead of
            // failing.
            count = 0L;
        }
        // For example, uid 5 with one stored row gives count 1 and true; an unknown uid gives 0
        // and false.
        return count > 0L;
    }

    @Override
    public final Class<UserRecord> getModelClass() {
        return UserRecord.class;
    }

    /**
     * 以uid作为主键条件
     */
    @Override
    public OperatorGroup getPrimaryConditionClause(Object obj) {
        UserRecord _data = (UserRecord) obj;
        OperatorGroup clause = OperatorGroup.clause();
        // Only uid forms the key, so records with equal uid but other field values are treated as
        // the same row.
        clause.and(UID_COLUMN.eq(_data.uid));
        return clause;
    }
}
