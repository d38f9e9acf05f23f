/*
 * Launch activity helpers for copying bundled assets into the app's private files directory.
 * listAssetFiles walks an asset directory recursively and returns the paths of its files.
 * copyAssetToFile writes one asset path to the same relative path under getFilesDir, replacing any
 * existing file there.
 */
package jp.co.mellenex.app_base;

import util.MapUtils;

import android.content.res.AssetManager;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BaseLaunchActivity extends AppCompatActivity {
    public Runnable pendingRunnable;

    /**
     * Paths are built with MapUtils.join from baseDirectory, a slash and each entry name. Example:
     * if data holds a.txt and a folder img containing b.png, the result is data/a.txt then
     * data/img/b.png. An IOException while listing is printed, and that directory contributes
     * nothing.
     */
    public final ArrayList<String> listAssetFiles(String baseDirectory) {
        AssetManager assetManager = this.getResources().getAssets();
        ArrayList arrayList = new ArrayList();
        String[] fileList = null;

        try {
            fileList = assetManager.list(baseDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (fileList != null) {
            int length = fileList.length;
            for (int i = 0; i < length; ++i) {
                String fileName = fileList[i];
                String path = MapUtils.join(baseDirectory, "/", fileName);
                // A path that cannot be opened as a file is treated as a directory
                try {
                    // Opening only probes whether the path is a readable file, and the stream is
                    // closed at once. An empty directory also fails to open, but listing it
                    // returns no entries, so it adds nothing.
                    assetManager.open(path).close();
                    arrayList.add(path);
                } catch (IOException e) {
                    arrayList.addAll(this.listAssetFiles(path));
                }
            }
        }

        return arrayList;
    }

    /**
     * Returns without copying when the target has no parent, when its parent directory cannot be
     * created, or when an existing target cannot be deleted. An IOException from opening or
     * copying the asset propagates to the caller.
     */
    public final void copyAssetToFile(String assetPath) throws IOException {
        AssetManager assetManager = this.getResources().getAssets();
        File filesDir = this.getFilesDir();
        File targetFile = new File(filesDir, assetPath);
        File parentDir = targetFile.getParentFile();
        if (parentDir == null) {
            return;
        }

        if (!parentDir.exists() && !parentDir.mkdirs()) {
            parentDir.getAbsolutePath();
        } else {
            parentDir.getAbsolutePath();
            // An existing file is removed before writing. If removal fails, the copy is skipped
            // and the old file stays.
            if (targetFile.exists()) {
                boolean deleted = targetFile.delete();
                targetFile.getAbsolutePath();
                if (!deleted) {
                    return;
                }
            }

            targetFile.getAbsolutePath();
            byte[] buffer = new byte[4096];
            BufferedInputStream bufferedInput = null;
            FileOutputStream output = null;

            try {
                // Streaming access suits a single forward read.
                InputStream inputStream = assetManager.open(assetPath, AssetManager.ACCESS_STREAMING);

                bufferedInput = new BufferedInputStream(inputStream, buffer.length);
                output = new FileOutputStream(targetFile);

                // Copies in chunks of up to 4096 bytes, and a read of 0 or -1 ends the loop after
                // a flush. Example: a 10000-byte asset is written as 4096, 4096 and 1808 bytes.
                while (true) {
                    int read = bufferedInput.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        output.flush();
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when the copy throws, the output first.
                if (output != null) {
                    output.close();
                }
                if (bufferedInput != null) {
                    bufferedInput.close();
                }
            }

        }
    }
}
