// Stand-in for the work library's preference table access.
package workdata;

import android.database.Cursor;

import db.SupportDatabase;
import db.SupportStatement;
import dbutil.CursorUtils;

public final class PreferenceDao {
    public final SupportDatabase database;

    public PreferenceDao(SupportDatabase database) {
        this.database = database;
    }

    // null when the key is absent or its value is NULL
    public Long getLongValue(String key) {
        SupportStatement statement = SupportStatement.acquire(1, "SELECT long_value FROM Preference WHERE `key`=?");
        statement.bindString(1, key);
        try (Cursor cursor = CursorUtils.query(database, statement, false)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
        }
    }

    public void setPreference(PreferenceEntry entry) {
        database.db.execSQL("INSERT OR REPLACE INTO Preference(`key`, long_value) VALUES(?, ?)", new Object[] {entry.key, entry.value});
    }
}
