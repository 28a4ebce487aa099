/*
 * Streams one HTTP GET per download call into a file with the caller's name in the context's cache
 * directory, using OkHttp's background threads. Progress, success and error are each posted to a
 * main-looper handler, so the listener runs on the main thread in the order the events were
 * posted. Holder keeps one shared instance.
 */
package com.ralreza.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file over HTTP into the app's cache folder; the listener is called on the main thread.
 */
public class Downloader {

    public interface DownloadListener {
        void onSuccess(File file);

        void onProgress(int progress);

        void onError(Exception e);
    }

    public static class Holder {
        private static final Downloader INSTANCE = new Downloader();

        public static Downloader get() {
            return INSTANCE;
        }
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void download(Context context, String url, String fileName, final DownloadListener listener) {
        final File file = new File(context.getCacheDir(), fileName);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status becomes an IOException, so it reaches onError through the
                    // same catch as a read failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int last = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // This is the whole percent of bytes done, so 16384 of 65536 bytes
                            // gives 25. When the length is unknown, contentLength is -1 and
                            // progress stays 0.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Only a change in the whole percent is posted, so a file of known
                            // length posts at most 101 progress events rather than one per buffer.
                            if (progress != last) {
                                last = progress;
                                mainHandler.post(() -> listener.onProgress(progress));
                            }
                        }
                    }
                    // Success is posted after both streams have closed, so the file is complete
                    // when onSuccess runs.
                    mainHandler.post(() -> listener.onSuccess(file));
                } catch (IOException e) {
                    error(listener, e);
                }
            }
        });
    }

    private void error(final DownloadListener listener, final Exception e) {
        mainHandler.post(() -> listener.onError(e));
    }
}
