/*
 * Builds OkHttp requests against Constant.SERVER, runs them synchronously on the caller's thread
 * and decodes each reply with Gson. One call is a GET for the system parameter map, and the other
 * is a JSON POST that exchanges a phone number for an InterviewVo. Both go through call, so
 * callers must stay off Android's main thread.
 */
package com.dorsatia.remoteapp.service;

import com.dorsatia.remoteapp.Constant;
import com.dorsatia.remoteapp.bean.InterviewVo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking calls to the backend; a failure throws with the backend's message. */
public class LoginService {

    /**
     * One client serves both calls, so they share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static Map<String, String> getSystemParam() throws IOException {
        String body = call(new Request.Builder().url(Constant.SERVER + "/api/systemParam").build());
        // The TypeToken keeps the generic Map<String, String> type that Gson needs, because a
        // plain Map.class would lose it to erasure.
        return new Gson().fromJson(body, new TypeToken<Map<String, String>>() {}.getType());
    }

    public static InterviewVo login(String phone) throws IOException {
        // For example, phone 13800000000 produces the body {"phone":"13800000000"}.
        String json = new Gson().toJson(Collections.singletonMap("phone", phone));
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        String body = call(new Request.Builder().url(Constant.SERVER + "/api/login").post(requestBody).build());
        return new Gson().fromJson(body, InterviewVo.class);
    }

    private static String call(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // The body is read before the status is checked, so an error reply's text becomes the
            // exception message; try-with-resources then closes the response.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException(body);
            }
            return body;
        }
    }
}
