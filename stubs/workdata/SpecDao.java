// Stand-in for the work library's spec table access.
package workdata;

import android.database.Cursor;

import app.bridge.WorkSpec;

import db.SupportDatabase;
import db.SupportStatement;
import dbutil.CursorUtils;

public final class SpecDao {
    public final SupportDatabase database;

    public SpecDao(SupportDatabase database) {
        this.database = database;
    }

    // null when no spec has this id
    public WorkSpec findSpec(String id) {
        SupportStatement statement = SupportStatement.acquire(1, "SELECT id, state, run_attempt_count, requires_charging FROM workspec WHERE id=?");
        statement.bindString(1, id);
        try (Cursor cursor = CursorUtils.query(database, statement, false)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only four columns are read, unlike the library, which fills every WorkSpec field
            // from its row.
            WorkSpec spec = new WorkSpec(cursor.getString(0), cursor.getInt(1));
            spec.runAttemptCount = cursor.getInt(2);
            spec.constraints.requiresCharging = cursor.getInt(3) != 0;
            return spec;
        }
    }
}
