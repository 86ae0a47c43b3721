/*
 * Saves a UserRecord through DBFlow, then changes it with a synchronous update and with an update
 * run through AsyncQuery. It reads the row back by uid after each step, checks that columns no
 * update touched keep their values, and ends by deleting every row.
 */
package app.user.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The User row as the app keeps it: saved at login, updated through Update/Set/Where, read back by uid. */
@RunWith(RobolectricTestRunner.class)
public class UserTableTest {

    static UserRecord read(int uid) {
        return SQLite.select().from(UserRecord.class).where(UserTable.UID_COLUMN.eq(uid)).querySingle();
    }

    @Test
    public void saveUpdateAndReadBack() throws Exception {
        UserRecord user = new UserRecord();
        user.uid = 5;
        user.token = 11;
        user.vipExpire = 100L;
        user.save();
        user.token = 12;
        // Saving a second time with the same uid leaves a single row, which reads back with token
        // 12 at 415.
        user.save();
        assertNull(read(5).mobile);
        assertEquals(12, read(5).token);

        SQLite.update(UserRecord.class).set(UserTable.MOBILE_COLUMN.eq("13800000000"), UserTable.PHOTO_COLUMN.eq(3L))
                .where(UserTable.UID_COLUMN.eq(5)).execute();
        Where<UserRecord> nickname = SQLite.update(UserRecord.class).set(UserTable.NICKNAME_COLUMN.eq("昵称"))
                .where(UserTable.UID_COLUMN.eq(5));
        new AsyncQuery<>(nickname).execute();
        // The async update runs on another thread, so this polls for at most 100 × 20 ms, which is
        // two seconds.
        for (int i = 0; i < 100 && !"昵称".equals(read(5).nickname); i++) {
            Thread.sleep(20);
        }
        UserRecord row = read(5);
        assertEquals("13800000000", row.mobile);
        assertEquals(3L, row.photo);
        assertEquals("昵称", row.nickname);
        // Neither update sets vipExpire, so it keeps the 100 it was saved with.
        assertEquals(100L, row.vipExpire);

        SQLite.delete(UserRecord.class).execute();
        assertNull(SQLite.select().from(UserRecord.class).querySingle());
    }
}
