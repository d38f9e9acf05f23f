// Stand-in for the work library's manager singleton: database, trackers and task executor.
package workimpl;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import java.io.File;
import java.util.concurrent.Executors;

import db.SupportDatabase;

import executor.TaskExecutor;

import trackers.ConstraintTrackers;

import workdb.DatabaseDirs;

public final class WorkManagerInstance {
    public static WorkManagerInstance instance;

    public final WorkDatabase database;
    public final ConstraintTrackers trackers;
    public final TaskExecutor taskExecutor;

    public WorkManagerInstance(WorkDatabase database, ConstraintTrackers trackers, TaskExecutor taskExecutor) {
        this.database = database;
        this.trackers = trackers;
        this.taskExecutor = taskExecutor;
    }

    public static synchronized WorkManagerInstance getInstance(Context context) {
        // Built lazily here with a single-thread executor; the work library instead needs prior
        // initialization or a Configuration.Provider, else throws.
        if (instance == null) {
            File file = new File(DatabaseDirs.INSTANCE.getDirectory(context), "androidx.work.workdb");
            instance = new WorkManagerInstance(new WorkDatabase(SupportDatabase.open(file)), new ConstraintTrackers(context),
                    new TaskExecutor(Executors.newSingleThreadExecutor()));
        }
        return instance;
    }
}
