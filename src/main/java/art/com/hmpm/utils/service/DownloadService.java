/*
 * Streams the file to update.apk in the app's files directory, counting bytes against the reported
 * length. Progress values are posted to the main thread, where they are stored and passed to the
 * listener, so the listener and the stored value change on one thread. A failed download shows a
 * toast and never reports 1.
 */
package art.com.hmpm.utils.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.ken.androidkit.util.ui.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the "download_url" of the intent it is bound with into the app's files, on a worker
 * thread, and reports the progress from 0 to 1 on the UI thread, ending with exactly 1. A listener
 * set late gets the latest progress at once.
 */
public class DownloadService extends Service {

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnProgressListener listener;
    /**
     * -1 means nothing has been reported yet, so a new listener gets no immediate call.
     */
    private float progress = -1;

    @Override
    public IBinder onBind(Intent intent) {
        // Each call starts its own download thread and returns a new binder.
        final String url = intent.getStringExtra("download_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        return new DownloadBinder();
    }

    /**
     * Reads progress, which report writes on the main thread; e.g. a listener set after 0.4 was
     * posted gets 0.4 at once.
     */
    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
        if (progress >= 0) {
            listener.onProgress(progress);
        }
    }

    private void download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, which skips all in-between reports, so
            // only 0 and 1 arrive.
            long total = conn.getContentLength();
            report(0f);
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(getFilesDir(), "update.apk"))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                long shown = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Reports only when the whole percent rises and the end is not reached, so 1
                    // comes only after the file is closed; e.g. with a total of 1,000,000, after
                    // 8,192 bytes the percent is 0 and nothing is reported, and at 16,384 bytes it
                    // is 1, reporting 0.016384.
                    if (total > 0 && done < total && done * 100 / total > shown) {
                        shown = done * 100 / total;
                        report((float) done / total);
                    }
                }
            }
            report(1f);
        } catch (IOException e) {
            Log.w("DownloadService", "download failed", e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    ActivityUtil.toast(DownloadService.this, "下载失败");
                }
            });
        }
    }

    private void report(final float value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                progress = value;
                if (listener != null) {
                    listener.onProgress(value);
                }
            }
        });
    }
}
