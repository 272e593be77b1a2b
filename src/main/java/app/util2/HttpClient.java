/*
 * Static HTTP helpers for GET, form POST and resumable file downloads; each call starts a new
 * thread for the blocking HttpURLConnection work and invokes its callbacks on that thread, not the
 * caller's. request and post read the shared fields cookie, useCookies, referer, ajaxRequest and
 * hostOverride when building headers. With useCookies set, they overwrite cookie from the
 * response, so one request's cookie carries into the next. download reads only the cookie fields
 * and shares the single cancelled flag with every other download.
 */
package app.util2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpClient {
    /**
     * Sent as the User-Agent header by download, request and post.
     */
    private static String userAgent = "Mozilla/5.0 (Linux; U; Android 2.3; en-us; LG-P930 Build/GRJ90) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    /**
     * Polled once per chunk by every running download loop, so setting it true stops all of them
     * at their next chunk.
     */
    public static volatile Boolean cancelled = false;
    /**
     * When non-empty, used as the Host header by request and post in place of the host taken from
     * the URL.
     */
    public static String hostOverride = "";

    /**
     * Read and connect timeout for request only; post sets its own 30-second read timeout and
     * download sets none.
     */
    private static int timeoutMillis = 10000;
    private static String hostFromUrl(String url) {
        return StringUtils.substringBefore(url
                .replace("http://", "")
                .replace("https://", ""), "/");
    }
    /**
     * Downloads fileUrl on a background thread into out, or into outputLocation when out is null,
     * resuming from any file already there. The callback gets percent, bytes so far and whether
     * the total is known: 0 at start, each whole-percent change below 100, then one 100 at the
     * end. With an unknown total it gets percent 1 roughly once a second instead. runnable, when
     * not null, runs after a cancel or an IOException.
     */
    public static void download(FileOutputStream out, String fileUrl, String outputLocation, TriCallback<Integer, Long, Boolean> callback, Runnable runnable) {
        // Reset before the thread starts, so a cancel left from an earlier download does not stop
        // this one; this also clears it for downloads still running.
        cancelled = false;
        Thread thread = new Thread(() -> {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Identity encoding asks for an uncompressed body, so Content-Length matches the
                // bytes counted for progress and the Range offset.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setRequestProperty("Accept", "*/*");
                if (useCookies) {
                    connection.setRequestProperty("Cookie", cookie);
                }

                // Resume a partial download from the existing file's length
                File file = null;
                var downloadedLength = 0L;
                if (outputLocation != null) {
                    file = new File(outputLocation);
                    if (file.exists()) {
                        downloadedLength = file.length();
                        // With 4000 bytes on disk this sends "bytes=4000-", asking only for the
                        // remainder.
                        connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
                    }
                }

                connection.setInstanceFollowRedirects(true);
                int responseCode = connection.getResponseCode();
                // Only a 302 is followed here, by replacing the connection with one to the
                // Location header's URL.
                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String redirectUrl = connection.getHeaderField("Location");
                    connection.disconnect();
                    connection = (HttpURLConnection) new URL(redirectUrl).openConnection();
                }

                connection.connect();
                // A server that ignores the range answers 200 with the whole file, which is then
                // written from the start instead of appended.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) downloadedLength = 0L;
                inputStream = new BufferedInputStream(connection.getInputStream());
                // A supplied out is used as is; otherwise the file is rewritten when
                // downloadedLength is 0 and appended to when resuming. The stream is closed by
                // this method on completion or cancel.
                outputStream = out != null?out:(downloadedLength == 0 ? new FileOutputStream(outputLocation) : new FileOutputStream(outputLocation, true));

                byte[] buffer = new byte[16384];
                // Total equals the remaining bytes plus the bytes on disk. For example, 4000 on
                // disk plus 6000 remaining gives 10000. An unknown length (-1) gives -1, which is
                // why length > 0 is the known-total flag.
                var length = connection.getContentLength() < 0 ? -1 : connection.getContentLength() + downloadedLength;
                // Nothing left to read, e.g. a 0-byte remainder after 4000 bytes gives length
                // 4000, so 100 is reported at once.
                if (length == downloadedLength) {
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    callback.accept(100, downloadedLength, length > 0);
                    return;
                }

                // Reports 0 bytes even when resuming; later calls report the running total, which
                // includes the bytes already on disk.
                callback.accept(0, 0L, length > 0);
                var lastInvoke = System.currentTimeMillis();
                var lastPercentage = 0;
                int read;
                while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    // Checked before the chunk is written, so that chunk is dropped; the file at
                    // outputLocation is then deleted, so the next download of it starts from zero.
                    if (cancelled) {
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        if (file != null) file.delete();
                        if (runnable != null) {
                            runnable.run();
                        }
                        return;
                    }

                    downloadedLength += read;
                    if (length > 0) {
                        // The long product avoids int overflow on large files: 5000 of 10000 bytes
                        // gives 100 * 5000 / 10000 = 50, and the callback fires only when this
                        // whole number changes.
                        var percentage = (int) ((100 * downloadedLength) / length);
                        if (lastPercentage != percentage) {
                            lastPercentage = percentage;
                            // 100 is held back for the single final call made after the streams
                            // are flushed and closed.
                            if (percentage != 100) {
                                callback.accept(percentage, downloadedLength, true);
                            }
                        }
                    } else {
                        // With no known total, progress is time-based and uses 1 as a fixed
                        // percent.
                        if ((System.currentTimeMillis() - lastInvoke) > 1000L) {
                            lastInvoke = System.currentTimeMillis();
                            callback.accept(1, downloadedLength, false);
                        }
                    }

                    // Written after the progress call, so the reported byte count runs one chunk
                    // ahead of the output.
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                callback.accept(100, downloadedLength, length > 0);
            } catch (IOException e) {
                if (runnable != null) {
                    // Close errors are ignored so runnable still runs; the IOException itself is
                    // not passed on.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ex) {
                    }

                    runnable.run();
                }
            }
        });
        thread.start();
    }

    /**
     * One "name=value" pair sent as the Cookie header while useCookies is set; request and post
     * replace it from Set-Cookie responses.
     */
    public static String cookie = "";
    public static boolean useCookies = false;

    /**
     * When set, request and post add the header X-Requested-With: XMLHttpRequest.
     */
    public static boolean ajaxRequest = false;

    public static void get(String url, Callback<String> onSuccess, Callback<Integer> onError) {
        get(url, false, onSuccess, onError);
    }

    public static void downloadFile(String url, String outputLocation, BiCallback<Integer, Boolean> callback, Runnable runnable) {
        HttpClient.download(null, url, outputLocation, (percent, bytes, known) -> {
            callback.accept(percent, known);
        }, runnable);
    }

    public static void downloadFile(String url, String outputLocation, TriCallback<Integer, Long, Boolean> callback, Runnable runnable) {
        HttpClient.download(null, url, outputLocation, callback, runnable);
    }

    /**
     * Sent as the Referer header by request and post when non-empty.
     */
    public static String referer = "";

    /**
     * Sends method to url on a background thread. A status from 200 to 300 inclusive
     * (HTTP_MULT_CHOICE is 300) passes the whole body to onSuccess; any other status, or an
     * exception while reading, passes the status to onError.
     */
    public static void request(String url, String method, boolean followRedirects, Callback<String> onSuccess, Callback<Integer> onError) {
        Thread connectionThread = new Thread(() -> {
            InputStream inputStream = null;
            int responseCode = HttpURLConnection.HTTP_OK;
            try {
                URL urlObj = null;
                try {
                    urlObj = new URL(url);
                } catch (MalformedURLException ex) {
                }

                HttpURLConnection connection = null;
                try {
                    // A malformed URL left urlObj null, so this call throws and onError gets 400.
                    connection = (HttpURLConnection) urlObj.openConnection();
                    connection.setReadTimeout(timeoutMillis);
                    connection.setConnectTimeout(timeoutMillis);
                } catch (Exception e) {
                    onError.accept(400);
                    return;
                }

                if (followRedirects) {
                    // setFollowRedirects is static, so it applies to every HttpURLConnection
                    // created afterwards in the process and stays on after this request.
                    HttpURLConnection.setFollowRedirects(true);
                    connection.setInstanceFollowRedirects(true);
                }

                connection.setRequestProperty("User-Agent", userAgent);

                connection.setRequestMethod(method);
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                try {
                    if (!referer.equals("")) {
                        connection.setRequestProperty("Referer", referer);
                    }

                    if (ajaxRequest) {
                        connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                    }

                    if (useCookies) {
                        connection.setRequestProperty("Cookie", cookie);
                    }

                    connection.setRequestProperty("Host", (hostOverride.equals("")) ? hostFromUrl(url) : hostOverride);
                } catch (Exception ex) {
                    // A header failure is printed and the request goes ahead with the headers set
                    // so far.
                    ex.printStackTrace();
                }

                try {
                    // The status is read first: getInputStream throws for a 4xx or 5xx answer.
                    responseCode = connection.getResponseCode();
                    // For an error status this throws, leaving inputStream null while responseCode
                    // holds the status reported to onError below.
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                }

                if (useCookies) {
                    // The header list prints as "[a=1; Path=/, b=2]"; splitting on ";" and
                    // dropping "[" leaves "a=1". Only that first pair is kept, replacing the
                    // previous cookie, and the key match is case-sensitive.
                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        if (entry.getKey() != null && entry.getKey().equals("Set-Cookie")) {
                            var allValues = entry.getValue();
                            String allCookies = allValues.toString();
                            String finalValue = allCookies.split(";")[0];
                            finalValue = finalValue.replace("[", "");
                            cookie = finalValue;
                            break;
                        }
                    }
                }

                if (responseCode >= HttpURLConnection.HTTP_OK && responseCode <= HttpURLConnection.HTTP_MULT_CHOICE) {
                    StringBuilder result = new StringBuilder();
                    BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String line = null;
                    while ((line = rd.readLine()) != null) {
                        // readLine drops line breaks, so a body of "a", newline, "b" arrives as
                        // "ab".
                        result.append(line);
                    }

                    rd.close();
                    if (onSuccess != null) {
                        onSuccess.accept(result.toString());
                    }
                } else {
                    if (onError != null) {
                        onError.accept(responseCode);
                    }
                }
            } catch (Exception e) {
                if (onError != null) {
                    onError.accept(responseCode);
                }
            }
        });
        connectionThread.start();
    }

    public static void get(String url, boolean followRedirects, Callback<String> onSuccess, Callback<Integer> onError) {
        request(url, "GET", followRedirects, onSuccess, onError);
    }

    /**
     * Sends data as a form-encoded POST on a background thread. When the response stream opens,
     * onSuccess gets the body; when it throws and onFailure is set, onFailure gets the status and
     * the error-stream body. onDone runs only when no body is obtained: the connection cannot be
     * opened, no stream is available, or an IOException escapes.
     */
    public static void post(String url, String[][] data, Callback<String> onSuccess, BiCallback<Integer, String> onFailure, Runnable onDone) {
        Thread submitThread = new Thread(() -> {
            StringBuilder postData = new StringBuilder();
            try {
                if (data != null) {
                    // Only two-element rows are sent, with values URL-encoded as UTF-8 and keys
                    // appended as given: {{"a","x y"},{"b","1"}} gives "a=x+y&b=1" once the
                    // trailing "&" is removed below. A row whose encoding throws is printed and
                    // skipped.
                    for (var x : data) {
                        if (x != null) {
                            try {
                                if (x.length == 2) {
                                    postData.append(x[0] + "=" + URLEncoder.encode(x[1], "UTF-8") + "&");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                if (postData.length() != 0) {
                    postData.deleteCharAt(postData.length() - 1);
                }

                String postDataValue = postData.toString();
                URL urlObj = null;
                try {
                    urlObj = new URL(url);
                } catch (MalformedURLException ex) {
                }

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) urlObj.openConnection();
                } catch (Exception ex) {
                }

                if (conn == null) {
                    if (onDone != null) onDone.run();
                    return;
                }

                conn.setReadTimeout(30000);
                conn.setDoOutput(true);
                conn.setRequestProperty("User-Agent", userAgent);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(postDataValue.length()));
                if (!referer.equals("")) {
                    conn.setRequestProperty("Referer", referer);
                }

                if (ajaxRequest) {
                    conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
                }

                if (useCookies) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                conn.setRequestProperty("Host", ("".equals(hostOverride)) ? hostFromUrl(url) : hostOverride);

                OutputStream os = null;
                // An empty body is not written at all.
                if (postDataValue.length() > 0) {
                    os = conn.getOutputStream();
                    os.write(postDataValue.getBytes());
                }

                InputStream inputStream = null;
                int responseCode = HttpURLConnection.HTTP_OK;

                try {
                    // For an error status this throws; the status and error stream are fetched
                    // only when onFailure exists, so without it any error ends in onDone.
                    inputStream = conn.getInputStream();
                } catch (IOException e) {
                    if (onFailure != null) {
                        responseCode = conn.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            inputStream = conn.getErrorStream();
                        }
                    }
                }

                // Same first-pair Set-Cookie capture as in request.
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                if (useCookies) {
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        if (entry.getKey() != null && entry.getKey().equals("Set-Cookie")) {
                            var allValues = entry.getValue();
                            String allCookies = allValues.toString();
                            String finalValue = allCookies.split(";")[0];
                            finalValue = finalValue.replace("[", "");
                            cookie = finalValue;
                            break;
                        }
                    }
                }

                if (inputStream == null) {
                    if (onDone != null) {
                        onDone.run();
                    }
                    return;
                }

                StringBuilder result = new StringBuilder();
                BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line = null;
                while ((line = rd.readLine()) != null) {
                    result.append(line);
                }

                rd.close();
                if (os != null) {
                    os.close();
                }

                // responseCode is read only on the error path, so a response whose stream opened
                // normally keeps 200 and goes to onSuccess.
                if (onSuccess != null && responseCode == HttpURLConnection.HTTP_OK) {
                    onSuccess.accept(result.toString());
                } else {
                    if (onFailure != null) {
                        onFailure.accept(responseCode, result.toString());
                    }
                }
            } catch (IOException e) {
                if (onDone != null) {
                    onDone.run();
                }
            }
        });
        submitThread.start();
    }

    /**
     * Without onFailure, an error status ends in onDone.
     */
    public static void post(String url, String[][] data, Callback<String> onSuccess, Runnable onDone) {
        post(url, data, onSuccess, null, onDone);
    }

    /**
     * onDone is mapped to onSuccess(""), so a failure reaches onSuccess as an empty string,
     * indistinguishable from an empty body.
     */
    public static void post(String url, String[][] data, Callback<String> onSuccess) {
        post(url, data, onSuccess, () -> {
            onSuccess.accept("");
        });
    }
}
