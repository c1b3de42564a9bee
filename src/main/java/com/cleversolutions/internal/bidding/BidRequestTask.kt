/*
 * Sends an HTTP bid request and hands the outcome to a BidListener. A task built with a host sends
 * a GET when postBody is empty and a JSON POST otherwise. Each outcome is wrapped in a new task
 * that carries only a response or an error, with the same listener. That task is posted with
 * BasementExecutor.postWorker, and its run delivers the outcome rather than sending another
 * request.
 */
package com.cleversolutions.internal.bidding

import android.util.Log
import androidx.annotation.BinderThread
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.basement.BasementExecutor
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * A task that sends a request has null error and response; a task that delivers an outcome has an
 * empty host and body and exactly one of error or response set.
 */
internal class BidRequestTask(
    private val host: String,
    private val postBody: String,
    private val error: BidError?,
    private val response: JSONObject?,
    private val listener: BidListener?
) : Runnable {

    @BinderThread
    private fun readErrorBody(connection: HttpURLConnection?): String? {
        try {
            // Returns null when there is no connection or no error stream; a failure while reading
            // is logged and also yields null.
            return connection?.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
        } catch (th: Throwable) {
            Log.e("CAS", "Catch Read Request error:" + th.javaClass.name, th)
        }
        return null
    }

    private fun parseResponse(responseText: String?): JSONObject {
        // An empty or null text gives an empty object, and text containing "{" is parsed as JSON,
        // which throws if malformed. Other text is wrapped, so "timeout" becomes
        // {"data":"timeout"}.
        return when {
            responseText.isNullOrEmpty() -> JSONObject()
            responseText.contains("{") -> JSONObject(responseText)
            else -> JSONObject().put("data", responseText)
        }
    }

    @BinderThread
    private fun sendGet() {
        var connection: HttpURLConnection? = null
        // Stays 0 when the failure happens before a status is read, so such errors carry code 0.
        var code = 0
        try {
            connection = URL(host).openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.allowUserInteraction = false
            connection.useCaches = false
            connection.setRequestProperty("Accept-Charset", "UTF-8")
            connection.setRequestProperty("Content-length", "0")
            connection.setRequestProperty("Accept-Language", "en-US")
            connection.setRequestProperty("x-openrtb-version", "2.5")
            connection.setRequestProperty("User-Agent", "CAS/" + AndroidInfo.getVersion())
            code = connection.responseCode
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                // For GET, a 204 is reported as success with {"response":204}, while sendPost
                // reports 204 as a NO_BID error.
                postResponse(JSONObject().put("response", HttpURLConnection.HTTP_NO_CONTENT))
                return
            } else if (code != HttpURLConnection.HTTP_OK) {
                var responseText = readErrorBody(connection)
                // An empty error body is replaced by "OK" as the error message.
                if (responseText.isNullOrEmpty()) responseText = "OK"
                postError(BidError(code, responseText, null))
                return
            }
            val response = connection.inputStream.use { it.bufferedReader(Charsets.UTF_8).readText() }
            // Parsing can throw here on malformed text containing "{"; the catch below turns that
            // into an error.
            postResponse(parseResponse(response))
        } catch (th: Throwable) {
            val responseText = readErrorBody(connection)
            postError(BidError(code, th.toString(), parseResponse(responseText)))
        } finally {
            // Runs after the early returns as well, so the connection is released on every path.
            connection?.disconnect()
        }
    }

    @BinderThread
    private fun sendPost() {
        var connection: HttpURLConnection? = null
        var code = 0
        try {
            // Encoded before connecting so the byte count can be sent as Content-Length.
            val dataBuffer = postBody.toByteArray(Charsets.UTF_8)
            connection = URL(host).openConnection() as HttpURLConnection
            connection.allowUserInteraction = false
            connection.connectTimeout = 10000
            connection.readTimeout = 10000

            connection.requestMethod = "POST"
            connection.useCaches = false
            connection.doInput = true
            connection.doOutput = true
            // A chunk length of 0 asks for the default chunk size.
            connection.setChunkedStreamingMode(0)
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("Accept-Charset", "UTF-8")
            connection.setRequestProperty("Content-Length", Integer.toString(dataBuffer.size))
            connection.setRequestProperty("x-openrtb-version", "2.5")
            connection.setRequestProperty("User-Agent", "CAS/" + AndroidInfo.getVersion())
            connection.setRequestProperty("Accept-Language", "en-US")
            connection.outputStream.buffered().use { output ->
                output.write(dataBuffer)
                output.flush()
            }
            code = connection.responseCode
            if (code == HttpURLConnection.HTTP_OK) {
                val response = connection.inputStream.use { it.bufferedReader(Charsets.UTF_8).readText() }
                // A 200 with an empty body counts as a failure.
                if (response.isEmpty()) {
                    postError(BidError(code, "Empty bid response", null))
                } else {
                    try {
                        // The return exits sendPost after a successful delivery, so no error is
                        // also posted.
                        JSONObject(response).let { jsonResponse ->
                            postResponse(jsonResponse)
                            return
                        }
                    } catch (ex: Throwable) {
                        // The error message includes the raw body that failed to parse.
                        postError(BidError(code, "Invalid response: $response", null))
                    }
                }
                return
            }
            val responseText = readErrorBody(connection)
            // Any non-200 status maps to a fixed text, and the parsed error body goes with it. For
            // example, 400 gives INVALID_BID_ADVICE, and 500 gives UNEXPECTED_ERROR.
            val errorText = when (code) {
                HttpURLConnection.HTTP_BAD_REQUEST -> "INVALID_BID_ADVICE"
                HttpURLConnection.HTTP_NO_CONTENT -> "NO_BID"
                else -> "UNEXPECTED_ERROR"
            }
            postError(BidError(code, errorText, parseResponse(responseText)))
        } catch (t: Throwable) {
            val responseText = readErrorBody(connection)
            postError(BidError(code, t.toString(),
                    parseResponse(responseText)))
        } finally {
            connection?.disconnect()
        }
    }

    fun postError(error: BidError) {
        // The error is not delivered on the current thread; a delivery task with the same listener
        // is queued on a worker.
        BasementExecutor.postWorker(BidRequestTask(
                "", "", error, null, listener))
    }

    fun postResponse(response: JSONObject) {
        BasementExecutor.postWorker(BidRequestTask(
                "", "", null, response, listener))
    }

    override fun run() {
        // Tasks carrying a response or an error only deliver it; otherwise the request is sent.
        when {
            // Response is checked before error, and both before host. A task with an empty host
            // and neither payload does nothing.
            response != null -> {
                listener?.onSuccess(response)
            }
            error != null -> {
                listener?.onError(error)
            }
            host.isNotEmpty() -> {
                if (postBody.isEmpty()) {
                    sendGet()
                } else {
                    sendPost()
                }
            }
        }
    }
}
