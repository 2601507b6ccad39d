/*
 * Builds POST requests from an IBaseInput, either as a JSON body or as raw bytes with the
 * parameters in the query string, and passes both to send. send opens the connection on a shared
 * pool, adds the token, cookie and uuid headers, reads a 200 reply and parses it with Gson into
 * the caller's model class. Whatever the outcome, one result is posted to the main-thread handler,
 * which calls exactly one of onFailure or onSuccess.
 */
package art.com.hmpm.utils.http;

import android.os.Handler;
import android.os.Looper;

import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.http.base.BaseModel;
import art.com.hmpm.utils.http.base.IBaseInput;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends the API requests off the main thread and delivers each reply on the main thread. Every
 * request carries the user's token and device id, the same values the web pages get as cookies.
 */
public class NewHttpUtils {

    /**
     * At most four requests run at once; any further ones wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public interface HttpResponseHandler<T> {

        void onSuccess(T data);

        void onFailure(ErrorCode errorCode);
    }

    /**
     * Posts the input's JSON body to the base URL plus its relative URL and parses the reply into
     * cls. onSuccess gets every parsed reply, whatever its result.
     */
    public static <T extends BaseModel> void requestPostAsync(final IBaseInput input, final Class<T> cls,
        final HttpResponseHandler<T> handler) {
        // The body is built on the caller's thread, so the input is read before this method
        // returns.
        final byte[] body = input.createJsonRequestParams().toString().getBytes(StandardCharsets.UTF_8);
        send(ArtConfig.getBaseUrl() + input.getRequestUrl(), "application/json; charset=utf-8", body, cls, handler);
    }

    /**
     * Uploads a file's bytes; the input's parameters go in the query string.
     */
    public static <T extends BaseModel> void uploadAsync(final IBaseInput input, final byte[] data, final Class<T> cls,
        final HttpResponseHandler<T> handler) {
        // Keys follow the JSONObject's iteration order; e.g. params {"id":"7","name":"a b"} in
        // that order give "...?id=7&name=a+b", since URLEncoder turns a space into a plus.
        StringBuilder url = new StringBuilder(ArtConfig.getBaseUrl() + input.getRequestUrl());
        JSONObject params = input.createJsonRequestParams();
        String sep = "?";
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                url.append(sep).append(key).append('=').append(URLEncoder.encode(params.optString(key), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
            // The first pair gets "?" and every later pair gets "&".
            sep = "&";
        }
        send(url.toString(), "application/octet-stream", data, cls, handler);
    }

    private static <T extends BaseModel> void send(final String url, final String contentType, final byte[] body,
        final Class<T> cls, final HttpResponseHandler<T> handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T model = null;
                ErrorCode error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    // Without a token only the uuid header is sent, with no token header and no
                    // Cookie.
                    String token = AppUtils.getLoginToken();
                    String uuid = AppUtils.getUUId();
                    if (token != null) {
                        conn.setRequestProperty("token", token);
                        conn.setRequestProperty("Cookie", "token=" + token + "; openKey=" + token + "; uuid=" + uuid);
                    }
                    conn.setRequestProperty("uuid", uuid);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                    // Any status other than 200, e.g. 404, becomes an ErrorCode with that status
                    // and the server's reason text, and the body is not read.
                    int status = conn.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        error = new ErrorCode(status, conn.getResponseMessage());
                    } else {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        byte[] b = new byte[8192];
                        int n;
                        while ((n = in.read(b)) > 0) {
                            buf.write(b, 0, n);
                        }
                        in.close();
                        // Gson returns null for an empty body, which is reported as code -2; a
                        // body that does not parse throws and ends up as code -1 below.
                        model = GSON.fromJson(buf.toString("UTF-8"), cls);
                        if (model == null) {
                            error = new ErrorCode(-2, "empty reply");
                        }
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // This covers connection, I/O and parse failures; a null exception message
                    // becomes the text "null".
                    error = new ErrorCode(-1, String.valueOf(e.getMessage()));
                }
                final T result = model;
                final ErrorCode failure = error;
                // Delivery is on the main thread, so handlers may touch views; onSuccess gets the
                // model whatever its result field says.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            handler.onFailure(failure);
                        } else {
                            handler.onSuccess(result);
                        }
                    }
                });
            }
        });
    }
}
