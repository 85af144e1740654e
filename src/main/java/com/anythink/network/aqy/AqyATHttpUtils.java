/*
 * Posts a JSON string to the bid-notice endpoint and reports the outcome through a callback.
 * sendPostRequest blocks the calling thread for up to 15 seconds to connect and 15 more to read.
 * On Android that means it cannot run on the main thread. A 200 reply reaches onSuccess with the
 * body, any other status reaches onError with the status and error body, and any thrown exception
 * reaches onError with code -1.
 */
package com.anythink.network.aqy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AqyATHttpUtils {
    // Where bid notices are posted. A setting of the package, so that tests can point it at a local server.
    static String bidInfoUrl = "https://bidinfo-ssp.iqiyi.com/bid_info";


    /**
     * The body is written as UTF-8 and flushed before getResponseCode. That call sends the request
     * and waits for the status.
     */
    public static void sendPostRequest(String jsonParam, OnRequestListener listener) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        BufferedWriter writer = null;
        InputStream inputStream = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(bidInfoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);

            outputStream = connection.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
            writer.write(jsonParam);
            writer.flush();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // Success response
                StringBuilder response = new StringBuilder();
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                String responseLine;
                // Each line is trimmed and appended with no separator. So the lines "{", "
                // \"ok\": 1" and "}" arrive as {"ok": 1}.
                while ((responseLine = reader.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                if (listener != null) {
                    listener.onSuccess(response.toString());
                }
            } else {
                StringBuilder errorResponse = new StringBuilder();
                InputStream errorStream = connection.getErrorStream();
                // Kept in inputStream so the finally block closes the error stream as well.
                inputStream = errorStream;
                reader = new BufferedReader(new InputStreamReader(errorStream, StandardCharsets.UTF_8));
                String errorResponseLine;
                while ((errorResponseLine = reader.readLine()) != null) {
                    errorResponse.append(errorResponseLine.trim());
                }
                if (listener != null) {
                    listener.onError(responseCode, errorResponse.toString());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (listener != null) {
                // The message may be null when the exception was created without one.
                listener.onError(-1, e.getMessage());
            }
        } finally {
            // Readers and writers close before their underlying streams, and the connection is
            // disconnected last. A failure while closing is only printed and skips the closes
            // after it.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (writer != null) {
                    writer.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both methods run on the thread that called sendPostRequest. The code is the HTTP status, or
     * -1 when an exception was thrown.
     */
    public interface OnRequestListener {
        void onSuccess(String result);

        void onError(int code, String errorContent);
    }
}
