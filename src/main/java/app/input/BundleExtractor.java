/*
 * Copies selected entries of a zip asset into a directory tree and shows a horizontal progress
 * dialog measured in bytes. The constructor takes the entry names to copy and their total
 * uncompressed size, the two results a BundleScanner scan leaves in its changedEntries and
 * totalSize fields. extractChangedEntries streams the asset once, in archive order, and writes
 * only listed, non-directory entries, each replacing any file already at that path. Any failure
 * stops the whole run and reaches the caller as the original exception, so the entries written
 * before it stay on disk.
 */
package app.input;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.mellenex.app_base.BaseLaunchActivity;

public final class BundleExtractor {
  public final BaseLaunchActivity activity;
  public final String bundleAssetName;
  /**
   * Entry names as they appear in the zip, such as "data/a.bin". A name not in this list is
   * skipped even when the archive holds it.
   */
  public final ArrayList changedEntries;
  /**
   * Sum of the listed entries' uncompressed sizes in bytes. It becomes the progress dialog's
   * maximum.
   */
  public final long totalSize;
  public ProgressDialog progressDialog;

  public BundleExtractor(BaseLaunchActivity activity, String bundleAssetName, ArrayList changedEntries, long totalSize) {
    super();
    this.progressDialog = null;
    this.activity = activity;
    this.bundleAssetName = bundleAssetName;
    this.changedEntries = changedEntries;
    this.totalSize = totalSize;
  }

  /**
   * The asset is chosen by the bundleAssetName parameter, not by the field of the same name.
   */
  public final void extractChangedEntries(final String bundleAssetName, final String rootDirectory) {
    try {
      (this.progressDialog = new ProgressDialog(this.activity)).setIndeterminate(false);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      this.progressDialog.setCancelable(false);
      this.progressDialog.setMax((int)this.totalSize);
      this.progressDialog.incrementProgressBy(0);
      this.progressDialog.show();
      ZipInputStream zipStream = null;
      try {
        // ACCESS_STREAMING fits the single forward pass. The stream cannot rewind, so each entry
        // is handled as it is met.
        zipStream = new ZipInputStream(this.activity.getResources().getAssets().open(bundleAssetName, AssetManager.ACCESS_STREAMING));
        ZipEntry zipEntry;
        while ((zipEntry = zipStream.getNextEntry()) != null) {
          if (!zipEntry.isDirectory()) {
            final String entryName = zipEntry.getName();
            // ArrayList.contains compares with equals, so the name must match exactly, including
            // case and separators.
            if (this.changedEntries.contains(entryName)) {
              final File outputFile = new File(rootDirectory, entryName);
              // Resolves "..", "." and symlinks before comparing, so an entry such as "../x" that
              // lands outside rootDirectory throws SecurityException and aborts the run.
              // rootDirectory is compared as given, so it must already be in canonical form or no
              // entry passes.
              if (!outputFile.getCanonicalPath().startsWith(rootDirectory)) {
                throw new SecurityException();
              }
              final File entryDirectory = outputFile.getParentFile();
              if (entryDirectory == null) {
                throw new FileNotFoundException();
              }
              if (!entryDirectory.exists()) {
                entryDirectory.getAbsolutePath();
                if (!entryDirectory.mkdirs()) {
                  entryDirectory.getAbsolutePath();
                  throw new IOException();
                }
              }
              // The old file is deleted before writing. A failed delete throws IOException and
              // ends the extraction.
              if (outputFile.exists()) {
                outputFile.getAbsolutePath();
                if (!outputFile.delete()) {
                  outputFile.getAbsolutePath();
                  throw new IOException();
                }
              }
              outputFile.getParentFile().getAbsolutePath();
              BufferedOutputStream fileStream = null;
              try {
                // Files.newOutputStream needs API 26 (O). Older devices fall back to
                // FileOutputStream, and both create or truncate the file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  fileStream = new BufferedOutputStream(Files.newOutputStream(outputFile.toPath()));
                } else {
                  fileStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                }
                final byte[] buffer = new byte[1024];
                int readBytes;
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((readBytes = zipStream.read(buffer, 0, 1024)) != -1) {
                  fileStream.write(buffer, 0, readBytes);
                }
                fileStream.flush();
              } catch (Throwable e) {
                if (fileStream != null) {
                  fileStream.close();
                }
                throw e;
              }
              fileStream.close();
              // ownerOnly is false, so the file becomes readable and writable by every user, not
              // just the app.
              outputFile.setReadable(true, false);
              outputFile.setWritable(true, false);
              // Advances the bar by the entry's declared uncompressed size. For example, entries
              // of 2048 and 1024 bytes against a total of 3072 fill it exactly.
              final int entrySize = (int) zipEntry.getSize();
              if (this.progressDialog != null) {
                this.progressDialog.incrementProgressBy(entrySize);
                this.progressDialog.show();
              }
            }
          }
          // Runs for every entry, skipped ones included, before getNextEntry moves on.
          zipStream.closeEntry();
        }
      } finally {
        if (zipStream != null) {
          zipStream.close();
        }
      }
    } catch (Throwable thrown) {
      // The Throwable passes through unwrapped, so a checked IOException reaches callers unchanged
      // although no throws clause declares it.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any exception, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Type erasure makes the cast a no-op at runtime. The RuntimeException return type only lets
    // callers write "throw sneakyThrow(...)".
    throw (T) thrown;
  }
}
