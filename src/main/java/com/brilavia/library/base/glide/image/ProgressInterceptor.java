/*
 * Each image request is looked up by its full URL string after the response arrives. When a
 * listener is registered and there is a body, the body is wrapped in ProgressBody, whose source
 * counts the bytes read and reports the percentage. The registration is removed when the request
 * fails, when there is no listener or body, when reading hits the end, or when the source is
 * closed, so each registration serves at most one download.
 */
package com.brilavia.library.base.glide.image;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Reports the download progress (0-100) of an image to the listener registered for its URL, for
 * an OkHttp client that loads images. A listener is dropped when its download completes.
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * Concurrent map, because registrations come from the caller's thread and reads and removals
     * from OkHttp's threads.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, ProgressListener listener) {
        // A second listener for the same URL replaces the first one.
        LISTENERS.put(url, listener);
    }

    public static void removeListener(String url) {
        LISTENERS.remove(url);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        Response response;
        try {
            // On failure the registration is dropped before the exception goes on to the caller.
            response = chain.proceed(request);
        } catch (IOException | RuntimeException e) {
            LISTENERS.remove(url);
            throw e;
        }
        // The URL is compared as a whole string, so a redirect to another URL finds no listener.
        ProgressListener listener = LISTENERS.get(url);
        if (listener == null || response.body() == null) {
            LISTENERS.remove(url);
            return response;
        }
        return response.newBuilder().body(new ProgressBody(url, response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private final ProgressListener listener;
        /**
         * Created once on the first call to source(), so every caller reads through the same
         * counting source.
         */
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body, ProgressListener listener) {
            this.url = url;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read = 0;
                    int last = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        // n is -1 at the end of the body; the total comes from the wrapped body's
                        // content length.
                        long n = super.read(sink, byteCount);
                        long total = contentLength();
                        if (n == -1) {
                            LISTENERS.remove(url);
                        } else {
                            read += n;
                        }
                        // Example: total 2000 and 500 bytes read give 25. The end of the body or
                        // an unknown length (-1) gives 100.
                        int progress = n == -1 || total <= 0 ? 100 : (int) (read * 100 / total);
                        // Only a changed value is reported, so each percentage reaches the
                        // listener at most once, on the thread that reads the body.
                        if (progress != last) {
                            last = progress;
                            listener.onProgress(progress);
                        }
                        return n;
                    }

                    @Override
                    public void close() throws IOException {
                        // Removes the registration even when reading stops before the end.
                        LISTENERS.remove(url);
                        super.close();
                    }
                });
            }
            return source;
        }
    }
}
