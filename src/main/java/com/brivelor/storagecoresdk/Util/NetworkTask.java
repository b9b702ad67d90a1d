package com.brivelor.storagecoresdk.Util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one report's JSON body to urlPrefix + apiPath off the main thread, with the auth key in
 * the "AuthKey" request header, and logs the server's answer or the failure. Nothing is handed
 * back to the caller, which has already returned.
 */
public class NetworkTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "StorageCoreSdk";

    private final String authKey;
    private final String urlPrefix;
    private final String apiPath;
    private final String json;

    // The two int values are 0 at every call and are not used.
    public NetworkTask(String authKey, String urlPrefix, String apiPath, String json, int reserved1, int reserved2) {
        this.authKey = authKey;
        this.urlPrefix = urlPrefix;
        this.apiPath = apiPath;
        this.json = json;
    }

    @Override
    protected Void doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            // Encoded as UTF-8 bytes to match the charset named in the Content-Type header below.
            byte[] body = json.getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(urlPrefix + apiPath).openConnection();
            conn.setRequestMethod("POST");
            // Without this flag, getOutputStream refuses to open a stream for the request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("AuthKey", authKey);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // Blocks until the server answers; the request goes out here if it has not gone
            // already.
            int code = conn.getResponseCode();
            // An error status carries its answer in the error stream
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            StringBuilder answer = new StringBuilder();
            // getErrorStream can return null when the server sent no body; the answer is then
            // logged empty.
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops the line breaks, so a multi-line answer is logged as one
                    // line.
                    answer.append(line);
                }
                reader.close();
            }
            Log.d(TAG, apiPath + " answered " + code + ": " + answer);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or no network, is only logged, and the report
            // is not sent again.
            Log.e(TAG, apiPath + " failed: " + e);
        } finally {
            if (conn != null) {
                // Runs whether the send succeeded or failed.
                conn.disconnect();
            }
        }
        return null;
    }
}
