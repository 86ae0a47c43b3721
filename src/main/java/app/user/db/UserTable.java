package app.user.db;

import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;

import app.orm.android.core.config.DatabaseConfig;
import app.orm.android.core.config.OrmLog;
import app.orm.android.core.model.TableAdapter;
import app.orm.android.core.model.database.DatabaseHandle;
import app.orm.android.core.model.database.RecordCursor;
import app.orm.android.core.model.database.SqliteDatabaseHandle;
import app.orm.android.core.model.database.StatementBinder;
import app.orm.android.core.sql.QueryHelper;
import app.orm.android.core.sql.query.ConditionGroup;
import app.orm.android.core.sql.query.FromClause;
import app.orm.android.core.sql.query.SelectQuery;
import app.orm.android.core.sql.query.SqlCondition;
import app.orm.android.core.sql.query.SqlFunction;
import app.orm.android.core.sql.query.WhereClause;
import app.orm.android.core.sql.query.column.ColumnProperty;
import app.orm.android.core.sql.query.column.ColumnRef;

/**
 * Column order in insertSql, updateSql, createTableSql, the bind methods and ALL_COLUMNS must stay
 * the same.
 */
public final class UserTable extends TableAdapter {

    /**
     * 用户ID
     */
    public static final ColumnProperty<Integer> UID_COLUMN = new ColumnProperty<>(UserRecord.class,"uid");

    public static final ColumnProperty<Integer> TOKEN_COLUMN = new ColumnProperty<>(UserRecord.class,"token");

    /**
     * 手机号码
     */
    public static final ColumnProperty<String> MOBILE_COLUMN = new ColumnProperty<>(UserRecord.class,"mobile");

    /**
     * 昵称
     */
    public static final ColumnProperty<String> NICKNAME_COLUMN = new ColumnProperty<>(UserRecord.class,"nickname");

    /**
     * 头像
     */
    public static final ColumnProperty<Long> PHOTO_COLUMN = new ColumnProperty<>(UserRecord.class,"photo");

    /**
     * vip过期时间
     */
    public static final ColumnProperty<Long> VIPEXPIRE_COLUMN = new ColumnProperty<>(UserRecord.class,"vipexpire");

    /**
     * 全部列
     */
    public static final ColumnRef[] ALL_COLUMNS = {UID_COLUMN, TOKEN_COLUMN, MOBILE_COLUMN, NICKNAME_COLUMN,
            PHOTO_COLUMN, VIPEXPIRE_COLUMN};

    //构造
    public UserTable(DatabaseConfig database) {
        super(database);
    }

    @Override
    public final String insertSql() {
        return "INSERT INTO `User`(`uid`,`token`,`mobile`,`nickname`,`photo`,`vipexpire`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String updateSql() {
        // Seven placeholders: six SET values, then the seventh for the WHERE uid. Binding more or
        // fewer values shifts every column.
        return "UPDATE `User` SET `uid`=?,`token`=?,`mobile`=?,`nickname`=?,`photo`=?,`vipexpire`=? WHERE `uid`=?";
    }

    @Override
    public final String tableName() {
        return "`User`";
    }

    @Override
    public final String createTableSql() {
        // uid is the primary key, so a plain INSERT of an existing uid fails with a constraint
        // error.
        return "CREATE TABLE IF NOT EXISTS `User`(`uid` INTEGER, `token` INTEGER, `mobile` TEXT, `nickname` TEXT, `photo` INTEGER, `vipexpire` INTEGER, PRIMARY KEY(`uid`))";
    }

    @Override
    public Object newEntity() {
        return new UserRecord();
    }

    @Override
    public void bindValues(StatementBinder stmt, Object obj) {
        UserRecord _data = (UserRecord) obj;
        // Slots 1 to 6 follow the column order. Slot 7 repeats uid for the WHERE, so an update
        // only matches the row with this same uid.
        stmt.bindLong(1,_data.uid);
        stmt.bindLong(2,_data.token);
        stmt.bindString(3,_data.mobile);
        stmt.bindString(4,_data.nickname);
        stmt.bindLong(5,_data.photo);
        stmt.bindLong(6,_data.vipExpire);
        stmt.bindLong(7,_data.uid);
    }

    /**
     * Binds only the six insert columns, offset by start. For example, start 0 fills slots 1 to 6
     * and start 6 fills slots 7 to 12.
     */
    @Override
    public void bindValuesAt(StatementBinder stmt, Object obj, int start) {
        UserRecord _data = (UserRecord) obj;
        stmt.bindLong(1 + start,_data.uid);
        stmt.bindLong(2 + start,_data.token);
        stmt.bindString(3 + start,_data.mobile);
        stmt.bindString(4 + start,_data.nickname);
        stmt.bindLong(5 + start,_data.photo);
        stmt.bindLong(6 + start,_data.vipExpire);
    }

    @Override
    public void readFromCursor(RecordCursor cursor, Object obj) {
        UserRecord _data = (UserRecord) obj;
        // Column names are lowercase, so the field vipExpire is read from "vipexpire".
        _data.uid = cursor.getInt("uid");
        _data.token = cursor.getInt("token");
        _data.mobile = cursor.getString("mobile");
        _data.nickname = cursor.getString("nickname");
        _data.photo = cursor.getLong("photo");
        _data.vipExpire = cursor.getLong("vipexpire");
    }

    /**
     * 按uid统计记录数，大于0即存在
     */
    @Override
    public boolean exists(Object obj, DatabaseHandle database) {
        UserRecord _data = (UserRecord) obj;
        ColumnRef[] noColumns = new ColumnRef[0];
        SelectQuery select = new SelectQuery(new SqlFunction("COUNT", noColumns));
        FromClause from = new FromClause<>(select, UserRecord.class);
        SqlCondition[] conditions = new SqlCondition[1];
        ConditionGroup group = new ConditionGroup();
        group.and(UID_COLUMN.eq(_data.uid));
        conditions[0] = group;
        WhereClause where = new WhereClause(from, conditions);
        long count;
        try {
            String query = where.getQuery();
            OrmLog.log(OrmLog.Level.V, "Executing query: " + query, null);
            char[] charTable = QueryHelper.charTable;
            // The handle must be a SqliteDatabaseHandle, or the cast throws.
            SQLiteStatement statement = ((SqliteDatabaseHandle) database).database.compileStatement(query);
            try {
                count = statement.simpleQueryForLong();
            } finally {
                // The statement is closed even when the query throws.
                statement.close();
            }
        } catch (SQLiteDoneException e) {
            OrmLog.logThrowable(OrmLog.Level.W, e);
            count = 0L;
        }
        return count > 0L;
    }

    @Override
    public final Class<UserRecord> getEntityClass() {
        return UserRecord.class;
    }

    /**
     * 以uid作为主键条件
     */
    @Override
    public ConditionGroup toContentValues(Object obj) {
        UserRecord _data = (UserRecord) obj;
        ConditionGroup v = new ConditionGroup();
        // Returns only the uid match condition and none of the other field values.
        v.and(UID_COLUMN.eq(_data.uid));
        return v;
    }
}
