// Stand-in for the work library's database location: the no-backup files folder.
package workdb;

import android.content.Context;

import java.io.File;

public final class DatabaseDirs {
    public static final DatabaseDirs INSTANCE = new DatabaseDirs();

    public File getDirectory(Context context) {
        // The library uses this folder only from API 23.
        return context.getNoBackupFilesDir();
    }
}
