/*
 * Performs the SDK's server calls as one blocking POST that returns the whole body as text, so
 * callers run it off the main thread through BaseTask.
 */
package com.dranodex.clsdk.net;

import com.dranodex.clsdk.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public final class HttpUtil {
    /** POSTs the params; null on a failure. The property clsdk.server replaces the url's scheme, host and port. */
    public static String request(String tag, String url, String params) {
        String server = System.getProperty("clsdk.server");
        if (server != null) {
            // The regex matches the scheme and everything up to the first slash after the host, so
            // the path, such as /api/index/time, is kept.
            url = url.replaceFirst("^\\w+://[^/]+", server);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
            // With \A as the delimiter, the first token is the whole stream; an empty body has
            // none, which gives "" rather than null.
            Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            LogUtil.i(tag + " failed: " + e);
            return null;
        }
    }
}
