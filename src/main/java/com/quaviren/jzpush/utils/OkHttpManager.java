/*
 * Sends a parameter map as a JSON POST and reports back through HttpCallBack with plain strings
 * only: the body on success, or a text on failure. postAsynHttp only enqueues the call and returns
 * at once, so callers that touch views must switch to the main thread themselves.
 */
package com.quaviren.jzpush.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One shared OkHttp client; callbacks run on OkHttp's thread. */
public class OkHttpManager {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Created eagerly when the class loads, so every caller shares one instance and one client.
     */
    private static final OkHttpManager INSTANCE = new OkHttpManager();

    private final OkHttpClient client = new OkHttpClient();

    public interface HttpCallBack {
        void onResponse(String s);

        void onFailure(String e);
    }

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Posts params as a JSON body. An HTTP error status is reported as a failure.
     */
    public void postAsynHttp(final HttpCallBack callBack, String url, Map<String, Object> params) {
        // Gson serialises the map as a JSON object; for example, a map of "a" to 1 becomes
        // {"a":1}.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(params))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The text includes the exception class and message, for example
                // "java.net.ConnectException: ...".
                callBack.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so an error reply's text still
                // reaches the caller.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    callBack.onResponse(body);
                } else {
                    // For example, a 404 with the body "not found" is reported as "404 not found".
                    callBack.onFailure(response.code() + " " + body);
                }
            }
        });
    }
}
