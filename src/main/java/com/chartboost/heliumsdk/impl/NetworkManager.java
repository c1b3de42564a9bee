/*
 * Runs API requests on a fixed pool of four worker threads and turns each HTTP outcome into a call
 * to the request's response listener. RequestTask.run calls performRequest, which opens the
 * connection, sends a JSON body for POST requests and reads the response bytes. performRequest
 * throws HttpException for a 204 or for any non-2xx status that has a body. run then delivers the
 * parsed JSON object on success, or an ApiResponse with a message and a numeric code for each kind
 * of failure.
 */
package com.chartboost.heliumsdk.impl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    /**
     * Carries the status, a message and the raw body; a null body becomes an empty array, so
     * handlers can test its length directly.
     */
    public class HttpException extends Exception {
        public final byte[] body;
        public final String message;
        public final int statusCode;

        public HttpException(int statusCode, String message, byte[] body) {
            this.statusCode = statusCode;
            this.message = message;
            if (body == null) {
                this.body = new byte[0];
            } else {
                this.body = body;
            }
        }
    }

    public class RequestTask implements Runnable {
        public final ApiRequest request;

        public RequestTask(ApiRequest request) {
            this.request = request;
        }

        public final byte[] performRequest(ApiRequest request) throws Exception {
            InputStream bodyStream;
            // The URL is read before prepare is called; the method, headers and body are read
            // after it.
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            request.prepare();
            // Connect and read each time out after 10 seconds, which surfaces as an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod(this.request.method);
            if (request.method.equals("POST") && request.body != null) {
                connection.setDoOutput(true);
                byte[] bodyData = request.body.toString().getBytes();
                // A fixed length lets the body stream without buffering. getBytes uses the
                // platform default charset, which is UTF-8 on Android and matches the declared
                // content type.
                connection.setFixedLengthStreamingMode(bodyData.length);
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.addRequestProperty("Accept", "application/json; charset=utf-8");
                // The session id is created once, on the first POST with a body, and reused by
                // every later POST in the process.
                if (DeviceIds.sessionId == null) {
                    DeviceIds.sessionId = UUID.randomUUID().toString();
                }
                connection.addRequestProperty("X-Helium-SessionID", DeviceIds.sessionId);
                DataOutputStream writer = null;
                try {
                    writer = new DataOutputStream(connection.getOutputStream());
                    writer.write(bodyData);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
            int statusCode = connection.getResponseCode();
            // HttpURLConnection returns -1 when the reply isn't valid HTTP.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            byte[] bytes = new byte[0];
            // A 204 never reaches the body-reading code; run maps it to its no-content response.
            if (statusCode == 204) {
                throw new HttpException(statusCode, "No bids for this auction", bytes);
            }
            // True for any status with a body, including 200 to 299; 1xx and 304 skip reading.
            boolean hasBody = !(100 <= statusCode && statusCode < 200) && statusCode != 204 && statusCode != 304;
            if (hasBody) {
                try {
                    // getInputStream throws for error statuses, so their body is read from the
                    // error stream instead, which may be null.
                    bodyStream = connection.getInputStream();
                } catch (IOException e) {
                    bodyStream = connection.getErrorStream();
                }
                if (bodyStream != null) {
                    BufferedInputStream inStream = new BufferedInputStream(bodyStream);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] byteChunk = new byte[4096];
                    while (true) {
                        int n = inStream.read(byteChunk);
                        if (-1 == n) {
                            break;
                        }
                        baos.write(byteChunk, 0, n);
                    }
                    bytes = baos.toByteArray();
                }
                // Example: a 404 whose body is the JSON object with message "Not found" throws
                // with that message. A non-JSON error body makes the JSONObject constructor throw
                // instead, and run reports that as a parse failure with code 2.
                if (statusCode < 200 || statusCode >= 300) {
                    throw new HttpException(statusCode, new JSONObject(new String(bytes)).optString("message", "Network Error"), bytes);
                } else if (bodyStream != null) {
                    try {
                        bodyStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // 1xx and 304 replies return an empty array without throwing, and run then fails to
            // parse it as JSON.
            return bytes;
        }

        @Override
        public void run() {
            try {
                byte[] bytes = performRequest(this.request);
                if (bytes != null) {
                    // A 2xx reply with an empty body fails here and is reported through the
                    // generic catch with code 2.
                    JSONObject response = new JSONObject(new String(bytes));
                    request.responseListener.deliver(request, response);
                    return;
                }
                request.responseListener.deliver(request, new ApiResponse("Payload is null", 1));
            } catch (IOException ioex) {
                request.responseListener.deliver(request, new ApiResponse("Exception while parsing the response: " + ioex.getMessage() + " ", 2));
            } catch (HttpException he) {
                if (he.statusCode == 204) {
                    request.responseListener.deliver(request, new ApiResponse("No Content", 3));
                    return;
                }
                String msg = "";
                // With a JSON body the message includes the status and content. With an empty body
                // msg stays empty and only the code 5 response is sent.
                if (he.body.length > 0) {
                    try {
                        msg = he.message + " : " + he.statusCode + ": content :" + new JSONObject(new String(he.body));
                    } catch (JSONException jex) {
                        request.responseListener.deliver(request, new ApiResponse("Empty response body: " + jex.getMessage() + " ", 2));
                        return;
                    }
                }
                request.responseListener.deliver(request, new ApiResponse("Network Exception: " + msg + " ", 5));
            } catch (Exception ex) {
                request.responseListener.deliver(request, new ApiResponse("Exception thrown while parsing the response: " + ex.getMessage() + " ", 2));
            }
        }
    }

    public final Executor executor;

    public NetworkManager() {
        // Core and maximum are both 4 and the queue is unbounded, so the pool never grows past
        // four threads and extra requests wait in order. The 10-second keep-alive only affects
        // threads above the core count.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        // Starts all four threads at construction rather than on the first submit.
        threadPoolExecutor.prestartAllCoreThreads();
        this.executor = threadPoolExecutor;
    }
}
