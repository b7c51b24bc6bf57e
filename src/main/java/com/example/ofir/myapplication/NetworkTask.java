/*
 * Sends one form-encoded POST and returns the response body as text. start wraps post in a
 * FutureTask, runs it on a new thread and blocks the caller on get until that thread finishes.
 * Every failure is turned into an empty string.
 */
package com.example.ofir.myapplication;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Posts form data to the server and hands back the response body. The request runs on a thread of
 * its own, since Android forbids network calls on the main thread, and start() waits for it.
 */
public class NetworkTask {

    /**
     * Returns the body of the response, or an empty string when the request fails.
     */
    public String start(final String urlPath, final String postData) {
        FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return post(urlPath, postData);
            }
        });
        new Thread(task).start();
        try {
            // get rethrows whatever post threw, wrapped in an ExecutionException, and also throws
            // if the waiting thread is interrupted. Both cases land in the catch, so a failed
            // request and an empty response look the same to the caller.
            return task.get();
        } catch (Exception e) {
            Log.e("NetworkTask", "Request to " + urlPath + " failed", e);
            return "";
        }
    }

    private String post(String urlPath, String postData) throws Exception {
        // openConnection does not connect yet; the request goes out when the output stream is
        // opened.
        HttpURLConnection connection = (HttpURLConnection) new URL(urlPath).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Without setDoOutput, getOutputStream refuses to write a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(postData.getBytes("UTF-8"));
            // Closing the stream finishes the request body before the response is read.
            out.close();

            // For an error status, HttpURLConnection throws an IOException here, which start
            // reports as an empty string.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            // The body is decoded only after every byte is collected, so a UTF-8 character split
            // across two reads stays whole.
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}
