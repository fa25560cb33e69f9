// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: an
// okhttp3.Interceptor that logs requests and responses through java.util.logging under the
// given tag, at the chosen log level. BASIC logs the request line and the status line, HEADERS
// adds the headers, BODY adds text bodies (up to 64 KiB).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, HEADERS, BODY }

    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null");
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        if (level == null) throw new NullPointerException("level == null");
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String t = (type.type() + "/" + type.subtype()).toLowerCase();
        return t.startsWith("text/") || t.contains("json") || t.contains("xml") || t.contains("form-urlencoded");
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) log("    " + headers.name(i) + ": " + headers.value(i));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level level = printLevel;
        Request request = chain.request();
        if (level == Level.NONE) return chain.proceed(request);

        boolean headers = level == Level.HEADERS || level == Level.BODY;
        boolean bodies = level == Level.BODY;

        log("--> " + request.method() + " " + request.url());
        if (headers) logHeaders(request.headers());
        RequestBody requestBody = request.body();
        // Request bodies over MAX_BODY are skipped, and so are non-text bodies, which leave no
        // line here, while OkGo logs a text body whole and notes a binary one as omitted.
        if (bodies && requestBody != null && isText(requestBody.contentType())
                && requestBody.contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = requestBody.contentType().charset(Charset.forName("UTF-8"));
            log("    " + buffer.readString(charset));
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + ms + "ms)");
        if (headers) logHeaders(response.headers());
        if (bodies && response.body() != null && isText(response.body().contentType())) {
            // Only the first MAX_BODY bytes are shown, through peekBody, which leaves the body
            // unread for the caller; OkGo reads the whole text body and hands on a rebuilt
            // response.
            log("    " + response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
