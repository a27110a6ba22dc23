/*
 * Logs each HTTP call passing through an OkHttp chain as two text blocks, one for the request and
 * one for the response, and hands them to the supplied logger callback. intercept tags both blocks
 * with the same id. It writes the request block first, then proceeds and writes the response block
 * with status, headers and elapsed time. isPrint switches logging off entirely, while
 * isPrintPacket controls whether full URLs, sensitive request headers and bodies appear. Response
 * bodies are read only through clones or copies of the buffered source, so downstream code can
 * still read them.
 */
package com.fenlabex.common.network.interceptor

import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.GZIPInputStream

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.internal.http.promisesBody

import okio.Buffer

class LoggerInterceptor(
    private val pid: Int = 0,
    private val logger: (msg: String)-> Unit
): Interceptor {

    private val utf8 = Charset.forName("UTF-8")

    /**
     * When false, intercept just proceeds, logging nothing and consuming no id.
     */
    var isPrint: Boolean = true

    /**
     * When false, logs show only URL paths, hide the Authorization and device-identifier request
     * headers and skip all bodies.
     */
    var isPrintPacket: Boolean = true

    /**
     * Counter shared by all calls through this instance; getAndIncrement gives each call a
     * distinct suffix even across threads.
     */
    private val mTag = AtomicLong()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isPrint) {
            return chain.proceed(chain.request())
        }

        // For example, pid 3 gives ids 3-0, 3-1 and so on, and the request and response blocks
        // carry the same id so they can be paired in interleaved logs.
        val id = pid.toString() + "-" + mTag.getAndIncrement()
        request(chain, id)

        // If the response step throws, the trace is printed and the exception reaches the caller.
        val response: Response = try {
            response(chain, id)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        return response
    }

    /**
     * True only when a Content-Encoding header is present and is neither identity nor gzip in any
     * case; a missing header, identity or gzip gives false.
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true)
    }

    /**
     * Full URL when packets are printed, otherwise the encoded path alone, so a request to
     * /v1/items?page=2 logs as /v1/items.
     */
    private fun HttpUrl.get(): String {
        return if (isPrintPacket) {
            this.toString()
        } else {
            this.encodedPath
        }
    }

    @Throws(IOException::class)
    private fun request(chain: Interceptor.Chain, id: String) {
        val request = chain.request()
        val connection = chain.connection()
        // Application interceptors get no connection, so the protocol shown falls back to HTTP/1.1
        // there.
        val protocol = if (connection != null) connection.protocol() else Protocol.HTTP_1_1
        val stringBuilder = StringBuilder()
        val requestBody = request.body
        stringBuilder.append(
            "Request["
                    + id
                    + ", "
                    + request.method
                    + "] "
                    + request.url.get()
                    + " "
                    + protocol
        )
        stringBuilder.append('\n')

        val headers = request.headers
        var i = 0
        val count = headers.size
        while (i < count) {
            val name = headers.name(i)
            // Header names are compared with exact case when deciding what to hide.
            if (isPrintPacket || (name != "Authorization" && name != "device-identifier")) {
                stringBuilder.append(
                    "$name: " + headers.value(
                        i
                    )
                )
                stringBuilder.append('\n')
            }
            i++
        }

        if (isPrintPacket && requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val contentType = requestBody.contentType()
            val charset = contentType?.charset() ?: utf8
            stringBuilder.append(getBody(buffer, requestBody.contentType(), headers, charset))
            stringBuilder.append('\n')
        }
        stringBuilder.append("Request[$id] END").append('\n')
        logger(stringBuilder.toString())
    }

    @Throws(IOException::class)
    private fun response(chain: Interceptor.Chain, id: String): Response {
        val startNs = System.nanoTime()
        var response: Response
        val request = chain.request()
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            logger("Response[$id, Exception] ${request.url.get()}\n$e")
            throw e
        }
        val responseBody = response.body

        // Measured up to when proceed returns, so the body buffering below is not included in the
        // time.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        val stringBuilder = StringBuffer()
        stringBuilder.append(
            "Response["
                    + id
                    + ", "
                    + response.code
                    + "] "
                    + request.url.get()
                    + " ("
                    + tookMs
                    + " ms)"
        )
        stringBuilder.append('\n')
        val headers = response.headers

        var i = 0
        val count = headers.size
        while (i < count) {
            stringBuilder.append(headers.name(i) + ": " + headers.value(i))
                .append('\n')
            i++
        }
        if (isPrintPacket) try {
            if (bodyEncoded(headers)) {
                stringBuilder.append("encoded body omitted").append('\n')
            } else if (responseBody != null && response.promisesBody()) {
                // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer; getBody
                // reads only clones or copies of that buffer, so the body is left unconsumed.
                val source = responseBody.source()
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer

                val contentType = responseBody.contentType()
                // charset(utf8) falls back to UTF-8 when the content type names no charset.
                val charset = contentType?.charset(utf8) ?: utf8
                stringBuilder.append(
                    getBody(
                        buffer,
                        responseBody.contentType(),
                        headers,
                        charset
                    )
                ).append('\n')
            }
        } catch (e: Exception) {
            stringBuilder.append("body not logged: $e").append('\n')
        }
        stringBuilder.append("Response[$id] END")
            .append('\n')
        logger(stringBuilder.toString())
        return response
    }

    @Throws(IOException::class)
    private fun getBody(source: Buffer, type: MediaType?, headers: Headers,  charset: Charset): String {
        // Only text/plain and application/json bodies are rendered; anything else, or no content
        // type, logs just its byte count.
        return if (isText(type)) {
            // Gzip bodies are inflated from a clone in 1024-byte chunks and then decoded with the
            // given charset.
            if (headers["content-encoding"] == "gzip") {
                val buffer = Buffer()
                GZIPInputStream(source.clone().inputStream()).use { input ->
                    val bs = ByteArray(1024)
                    var length: Int
                    do {
                        length = input.read(bs)
                        if (length != -1) {
                            buffer.write(bs, 0, length)
                        }
                    } while (length != -1)
                }
                 String(buffer.readByteArray(), charset)
            } else {
                // Bodies whose sampled prefix looks binary are reported by size only, for example
                // 512-byte body omitted.
                if (isPlaintext(source)) {
                    source.clone().readString(charset)
                } else {
                    source.size.toString() + "-byte body omitted"
                }
            }
        } else {
            "body:" + source.size + "-byte body omitted"
        }
    }

    /** Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures. */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // At most 64 bytes are copied and at most 16 code points checked; a 10-byte body is
            // copied whole.
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            buffer.copyTo(prefix, 0L, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                // A NUL byte is an ISO control and not whitespace, so it marks the body binary,
                // while newline and tab pass as whitespace.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

    }

    /**
     * Compares type/subtype only, so parameters such as charset=utf-8 do not affect the match.
     */
    private fun isText(contentType: MediaType?): Boolean {
        if (contentType == null) return false
        val text = contentType.type+"/"+contentType.subtype
        return text == "text/plain"
                || text == "application/json"
    }
}
