/*
 * Collects form fields in a map and encodes them into one application/x-www-form-urlencoded
 * string, the body NetworkTask posts.
 */
package com.example.ofir.myapplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields of a POST request, in the order they were put.
 */
public class PostData {
    /**
     * Keeps insertion order. Putting an existing key again replaces its value but keeps its first
     * position.
     */
    private Map<String, String> data = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        data.put(key, value);
    }

    /**
     * The URL-encoded body, KEY=value pairs joined by '&'.
     */
    public String getDataString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // An '&' goes before every pair except the first, so an empty map gives an empty
                // string.
                if (result.length() > 0) result.append('&');
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append('=');
                // A null value is written as the text null. For example, put("A", "x y") then
                // put("B", "1&2") gives A=x+y&B=1%262.
                result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run.
            throw new AssertionError(e);
        }
        return result.toString();
    }
}
