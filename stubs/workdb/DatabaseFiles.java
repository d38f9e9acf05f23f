// Stand-in for the work library's list of SQLite side files.
package workdb;

public final class DatabaseFiles {
    public static final String[] SUFFIXES = {"-journal", "-shm", "-wal"};
}
