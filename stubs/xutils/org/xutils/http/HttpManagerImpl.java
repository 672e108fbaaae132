// Stand-in for xUtils3's HTTP manager: HttpURLConnection on a worker thread, callbacks on the main thread, written for this project from its callers.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.body.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;

public final class HttpManagerImpl implements HttpManager {

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    @Override
    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return send("GET", params, callback);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return send("POST", params, callback);
    }

    private static <T> Callback.Cancelable send(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Task<T> task = new Task<>(method, params, callback);
        WORKERS.execute(task);
        return task;
    }

    /** The result is the body as a String, or the saved File when setSaveFilePath was given. */
    private static final class Task<T> implements Runnable, Callback.Cancelable {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<T> callback;
        private volatile boolean cancelled;
        private volatile boolean finished;
        private volatile HttpURLConnection connection;

        Task(String method, RequestParams params, Callback.CommonCallback<T> callback) {
            this.method = method;
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            Object value = null;
            Throwable failure = null;
            try {
                value = execute();
            } catch (Throwable e) {
                failure = e;
            }
            final Object result = value;
            final Throwable error = failure;
            main.post(new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    if (cancelled) {
                        return;
                    }
                    finished = true;
                    // Here onError always gets false for isOnCallback, and an exception thrown by
                    // onSuccess is not passed to onError. In xUtils3, a callback that throws is
                    // reported through onError with true.
                    try {
                        if (error == null) {
                            callback.onSuccess((T) result);
                        } else {
                            callback.onError(error, false);
                        }
                    } finally {
                        callback.onFinished();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            if (cancelled || finished) {
                return;
            }
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                    } finally {
                        callback.onFinished();
                    }
                }
            });
        }

        private Object execute() throws IOException {
            URL url = new URL(params.buildUrl());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            connection = c;
            try {
                if (c instanceof HttpsURLConnection && params.sslSocketFactory != null) {
                    ((HttpsURLConnection) c).setSSLSocketFactory(params.sslSocketFactory);
                }
                c.setConnectTimeout(params.connectTimeout);
                c.setRequestMethod(method);
                RequestBody body = "POST".equals(method) ? params.buildBody() : null;
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", body.getContentType());
                    c.setFixedLengthStreamingMode(body.getContentLength());
                }
                // Connect failures carry the messages Android's stack gives, which HttpResponse looks for.
                try {
                    c.connect();
                } catch (UnknownHostException e) {
                    throw new IOException("Unable to resolve host \"" + url.getHost() + "\": " + e.getMessage(), e);
                } catch (ConnectException | SocketTimeoutException e) {
                    throw new IOException("failed to connect to " + url.getHost() + " (port " + url.getPort() + "): " + e.getMessage(), e);
                }
                if (body != null) {
                    OutputStream out = c.getOutputStream();
                    try {
                        body.writeTo(out);
                    } finally {
                        out.close();
                    }
                }
                int code = c.getResponseCode();
                // A status of 300 or more fails here with a plain IOException, unlike xUtils3,
                // which raises its HttpException carrying the code.
                if (code >= 300) {
                    throw new IOException("HTTP " + code + ": " + c.getResponseMessage());
                }
                InputStream in = c.getInputStream();
                try {
                    if (params.saveFilePath != null) {
                        File file = new File(params.saveFilePath);
                        File dir = file.getParentFile();
                        if (dir != null) {
                            dir.mkdirs();
                        }
                        OutputStream out = new FileOutputStream(file);
                        try {
                            copy(in, out);
                        } finally {
                            out.close();
                        }
                        return file;
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copy(in, bytes);
                    return bytes.toString(charset(c.getContentType()));
                } finally {
                    in.close();
                }
            } finally {
                c.disconnect();
            }
        }

        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }

        private static String charset(String contentType) {
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                        return part.substring(8).replace("\"", "").trim();
                    }
                }
            }
            return "UTF-8";
        }
    }
}
