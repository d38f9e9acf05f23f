/*
 * Finds which file entries of a zip asset differ in size from the file at the same relative path
 * under a directory. The entry names go into changedEntries and their uncompressed sizes add up in
 * totalSize, so both must be read only after scanAssetZip returns. The asset is read twice: a
 * first pass counts entries to set the progress dialog's maximum, and the second pass does the
 * comparison. Only sizes are compared, so a file that has the entry's length but different content
 * is not listed.
 */
package app.input;

import android.app.ProgressDialog;
import android.content.res.AssetManager;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.mellenex.app_base.BaseLaunchActivity;

public final class BundleScanner {
  public final BaseLaunchActivity activity;
  public final String bundleAssetName;
  public ArrayList changedEntries;
  public long totalSize;
  public long entryCount;
  public ProgressDialog progressDialog;
  public BundleScanner(BaseLaunchActivity activity) {
    super();
    this.totalSize = 0L;
    this.entryCount = 0L;
    this.progressDialog = null;
    this.activity = activity;
    // scanAssetZip takes its asset name as a parameter and never reads this field.
    this.bundleAssetName = "bundle.zip";
  }

  public final void scanAssetZip(final String bundleAssetName, final String documentsDirectory) {
    try {
      // A fresh list and a zero total on each call, so repeated scans do not pile up results.
      this.changedEntries = new ArrayList();
      this.totalSize = 0L;
      final AssetManager assetManager = this.activity.getResources().getAssets();
      ZipInputStream zipStream = null;
      try {
        zipStream = new ZipInputStream(assetManager.open(bundleAssetName, AssetManager.ACCESS_STREAMING));
        this.entryCount = 0L;
        // Counts every entry, directories included. The second pass also advances the bar once for
        // each entry of either kind, so the bar ends exactly at its maximum.
        while (zipStream.getNextEntry() != null) {
          ++this.entryCount;
          zipStream.closeEntry();
        }
        // The asset stream cannot rewind, so it is closed and opened again for the second pass.
        zipStream.close();
        // Created only now because the dialog's maximum needs entryCount from the first pass.
        this.showProgressDialog();
        zipStream = new ZipInputStream(assetManager.open(bundleAssetName, AssetManager.ACCESS_STREAMING));
        int entryIndex = 0;
        ZipEntry zipEntry;
        while ((zipEntry = zipStream.getNextEntry()) != null) {
          if (!zipEntry.isDirectory()) {
            final long zipSize = zipEntry.getSize();
            final String entryName = zipEntry.getName();
            final File outputFile = new File(documentsDirectory, entryName);
            // Same containment rule as extraction: a name resolving outside documentsDirectory
            // throws SecurityException and ends the scan.
            if (!outputFile.getCanonicalPath().startsWith(documentsDirectory)) {
              throw new SecurityException();
            }
            // File.length is 0 for a missing file, so an absent file is listed unless its entry is
            // empty. For example, a 1200-byte entry beside a 1200-byte file is skipped, and the
            // same entry with no file is listed. A size of -1 never matches a length, so such an
            // entry is always listed.
            if (zipSize != outputFile.length()) {
              this.changedEntries.add(entryName);
              // totalSize sums the uncompressed sizes of the listed entries. An entry of unknown
              // size is read through to count its bytes.
              this.totalSize += zipSize >= 0 ? zipSize : zipStream.skip(Long.MAX_VALUE);
            }
          }
          zipStream.closeEntry();
          ++entryIndex;
          if (this.progressDialog != null) {
            this.progressDialog.setProgress(entryIndex);
            this.progressDialog.show();
          }
        }
      } finally {
        if (zipStream != null) {
          zipStream.close();
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * The bar counts entries, not bytes. The dialog cannot be cancelled, so it stays until code
   * elsewhere closes it.
   */
  public final void showProgressDialog() {
    (this.progressDialog = new ProgressDialog(this.activity)).setIndeterminate(false);
    this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    this.progressDialog.setCancelable(false);
    this.progressDialog.setMax((int) this.entryCount);
    this.progressDialog.incrementProgressBy(0);
    this.progressDialog.show();
  }

  // Rethrows any exception, checked or not, without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
