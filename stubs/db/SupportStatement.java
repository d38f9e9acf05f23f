// Stand-in for the support-SQLite query with its bound arguments (1-based, as in SQLite).
package db;

import android.database.sqlite.SQLiteProgram;

public final class SupportStatement {
    public final String sql;
    public final Object[] args;

    public SupportStatement(int argCount, String sql) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    /**
     * A new statement on every call; Room's RoomSQLiteQuery.acquire reuses pooled instances that
     * release puts back.
     */
    public static SupportStatement acquire(int argCount, String sql) {
        return new SupportStatement(argCount, sql);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                program.bindNull(i + 1);
            } else {
                program.bindString(i + 1, (String) args[i]);
            }
        }
    }

    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
