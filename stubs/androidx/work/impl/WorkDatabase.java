// Stand-in for the work library's database: the tables the kept queries use, on a real SQLite database.
package androidx.work.impl;

import db.SupportDatabase;

import workdata.PreferenceDao;
import workdata.SpecDao;

public final class WorkDatabase {
    public final SupportDatabase database;

    public WorkDatabase(SupportDatabase database) {
        this.database = database;
        // These tables hold only a few columns, while the work library's Room schema for workspec
        // has many more.
        database.db.execSQL("CREATE TABLE IF NOT EXISTS workspec (id TEXT NOT NULL PRIMARY KEY, state INTEGER NOT NULL,"
                + " run_attempt_count INTEGER NOT NULL DEFAULT 0, requires_charging INTEGER NOT NULL DEFAULT 0)");
        database.db.execSQL("CREATE TABLE IF NOT EXISTS dependency (work_spec_id TEXT NOT NULL, prerequisite_id TEXT NOT NULL,"
                + " PRIMARY KEY(work_spec_id, prerequisite_id))");
        database.db.execSQL("CREATE TABLE IF NOT EXISTS Preference (`key` TEXT NOT NULL PRIMARY KEY, long_value INTEGER)");
    }

    public PreferenceDao preferenceDao() {
        return new PreferenceDao(database);
    }

    public SpecDao workSpecDao() {
        return new SpecDao(database);
    }
}
