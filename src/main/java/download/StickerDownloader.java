/*
 * Downloads a material pack on a background thread and reports back to a listener through a
 * main-thread Handler. The zip is fetched into the pack's folder and unpacked there. An empty or
 * failed extraction deletes the folder and calls onFailed. Otherwise the preview picture is
 * fetched as a best-effort step, then onComplete receives the extracted file list. onStart runs on
 * the calling thread before any work begins.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import extraction.ZipExtractor;
import f5.DisplayUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a material pack: the zip at zipUrl is saved as fileName + ".io" in the folder
 * folder + packageName of the app's storage ("/s/", "/f/" or "/bg/"), unzipped beside it, and the
 * unzipped files go to the listener. Listener calls come on the main thread; a failed download or
 * a bad zip leaves no folder behind and ends in onFailed.
 * The pack's preview picture at reviewUrl is saved beside the folder, as its name + ".dat": the pack's
 * tile picture in the editor's frame list.
 */
public class StickerDownloader {
    public final FragmentActivity activity;
    /**
     * Every listener call except onStart is posted through this Handler, so the listener always
     * runs on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface DownloadListener {
        void onStart();

        void onComplete(List<String> files);

        void onFailed();
    }

    public StickerDownloader(FragmentActivity activity) {
        this.activity = activity;
    }

    public void download(FragmentActivity activity, String reviewUrl, String zipUrl, String packageName, String fileName,
                         DownloadListener listener, String folder) {
        // Called on the caller's thread, before the worker thread exists.
        listener.onStart();
        new Thread(() -> {
            // Uses the activity passed to this call, not the field.
            File dir = DisplayUtils.getDirectory(activity, folder, packageName);
            List<String> files = null;
            try {
                File zip = new File(dir, fileName + ".io");
                fetch(zipUrl, zip);
                // A null or empty list counts as a failed download, just as an exception does.
                files = ZipExtractor.extractAll(null, dir.getPath(), zip, new AtomicBoolean(false), ".io", false, false);
            } catch (Exception e) {
                files = null;
            }
            final List<String> result = files;
            if (result == null || result.isEmpty()) {
                // Deleting the whole folder, the downloaded zip included, keeps partial packs off
                // storage.
                DisplayUtils.deleteFolder(dir.getPath());
                main.post(listener::onFailed);
            } else {
                try {
                    // Named after the folder's path plus ".dat", so the picture sits beside the
                    // folder and is not inside it.
                    fetch(reviewUrl, new File(dir.getPath() + ".dat"));
                } catch (Exception ignored) {
                    // no preview picture: the pack is downloaded all the same, its tile stays blank
                }
                main.post(() -> listener.onComplete(result));
            }
        }, "StickerDownloader").start();
    }

    /**
     * Streams the response body to target in 8 KB chunks, with 15 s connect and 30 s read
     * timeouts; a non-2xx status or a missing body throws, so the caller treats it as a failure.
     */
    private static void fetch(String url, File target) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
