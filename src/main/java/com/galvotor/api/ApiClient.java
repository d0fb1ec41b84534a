/*
 * Sends one JSON POST per call. It opens a connection to the base URL plus the path, writes the
 * body, reads the reply as JSON, and turns a status of 400 or more into ApiException with the
 * server's error text. The config is read on every call, so a token or base URL stored between
 * calls is used by the next one.
 */
package com.galvotor.api;

import com.galvotor.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON to the app's web API at Config.getApiBaseUrl(), signed with the stored token.
 */
public class ApiClient {
    private final Config mConfig;

    public ApiClient(Config config) {
        mConfig = config;
    }

    /**
     * @throws ApiException when the server refuses the request.
     */
    public JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mConfig.getApiBaseUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            String token = mConfig.getToken();
            // With no token, as before sign-in, the request goes out without an Authorization
            // header.
            if (token != null) {
                connection.setRequestProperty("Authorization", "Token " + token);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // A status of 400 or more reads the error stream; for example, a 422 reply has its
            // body parsed and then throws below.
            JSONObject response = new JSONObject(read(status < 400 ? connection.getInputStream() : connection.getErrorStream()));
            if (status >= 400) {
                // The message is null when the reply has no error field.
                throw new ApiException(response.optString("error", null));
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The server refused the request; the message is the server's.
     */
    public static class ApiException extends IOException {
        public ApiException(String message) {
            super(message);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A null stream, which getErrorStream can return, reads as empty.
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        // An empty body becomes {} so the JSON parse in post still succeeds; for example, a 204
        // reply yields an empty object.
        return bytes.size() == 0 ? "{}" : bytes.toString("UTF-8");
    }
}
