// Stand-in for the room query helper: runs the statement with its bound arguments (nulls stay SQL NULL).
package dbutil;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import db.SupportDatabase;
import db.SupportStatement;

public final class CursorUtils {
    /**
     * maybeCopy is ignored; Room's query helper may copy a windowed cursor into memory when it is
     * set.
     */
    public static Cursor query(SupportDatabase database, SupportStatement statement, boolean maybeCopy) {
        return database.db.rawQueryWithFactory((db, driver, table, query) -> {
            statement.bindTo(query);
            return new SQLiteCursor(driver, table, query);
        }, statement.sql, null, null);
    }
}
