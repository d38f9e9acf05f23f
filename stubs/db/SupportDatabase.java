// Stand-in for the support-SQLite database: a real SQLiteDatabase underneath.
package db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class SupportDatabase {
    public final SQLiteDatabase db;

    public SupportDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    // null opens an in-memory database
    public static SupportDatabase open(File file) {
        if (file == null) {
            return new SupportDatabase(SQLiteDatabase.create(null));
        }
        file.getParentFile().mkdirs();
        return new SupportDatabase(SQLiteDatabase.openOrCreateDatabase(file, null));
    }

    // Without coroutines there is no suspending transaction to be inside of.
    public void assertNotSuspendingTransaction() {
    }
}
