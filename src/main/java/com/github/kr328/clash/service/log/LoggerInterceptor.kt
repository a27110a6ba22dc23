/*
 * OkHttp interceptor that writes a text dump of each exchange to `logger`: the request line,
 * headers and optional body, then the response status, elapsed time, headers and optional body.
 * Each exchange gets an id "pid-count", so its request and response entries can be matched in the
 * log. Setting `isPrint` off passes calls straight through. Setting `isPrintPacket` off logs only
 * URL paths and omits bodies and the request's Authorization and device-identifier headers.
 */
package com.github.kr328.clash.service.log

import java.io.EOFException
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

/**
 * Logs HTTP requests and responses through [logger].
 */
class LoggerInterceptor(private val pid: Int = 0, private val logger: (String) -> Unit) : Interceptor {
    /**
     * Used as the charset when the content type declares none.
     */
    private val utf8: Charset = Charset.forName("UTF-8")

    /**
     * Allow Caller To Filter And Alter Clear/Disabling Logging Depending On UseCase.
     */
    public var isPrint = true

    /**
     * Verbose Packet Printing. Allows Full Packet Print - Request Header, Response Header, Request Body, Response Body.
     * When Not Enabled, Limited Packet Logging Works. Only Request Headers, Response Headers.
     */
    public var isPrintPacket = true

    /**
     * Shared by all calls through this interceptor; `getAndIncrement` keeps ids unique when calls
     * run concurrently.
     */
    private val mTag: AtomicLong = AtomicLong()

    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun get(url: HttpUrl): String =
        when {
            this.isPrintPacket -> url.toString()
            else -> url.encodedPath
        }

    /**
     * Only text/plain and application/json bodies are rendered as text. A charset parameter does
     * not matter, because only type and subtype are compared. Any other type logs just its size,
     * for example "body:2048-byte body omitted".
     */
    private fun getBody(source: Buffer, type: MediaType?, headers: Headers, charset: Charset): String =
        when {
            isText(type) -> when {
                headers["content-encoding"] == "gzip" -> {
                    // Decompresses from a clone, so the source buffer keeps its bytes.
                    val buffer = Buffer()
                    val bs: ByteArray = ByteArray(1024)
                    GZIPInputStream(source.clone().inputStream()).use { gzipInputStream ->
                        // Reads 1024-byte chunks until the stream returns -1.
                        do {
                            val length = gzipInputStream.read(bs)
                            if (length != -1) buffer.write(bs, 0, length)
                        } while (length != -1)
                    }

                    String(buffer.readByteArray(), charset)
                }
                isPlaintext(source) -> source.clone().readString(charset)
                else -> "${source.size}-byte body omitted"
            }
            else -> "body:${source.size}-byte body omitted"
        }

    /**
     * A heuristic check: it reads up to 16 code points from at most the first 64 bytes and returns
     * false on any control character that is not whitespace.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            // Copies rather than reads, so the checked buffer is not consumed.
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) break

                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) return false
            }

            return true
        } catch (_: EOFException) {
            return false// Truncated UTF-8 sequence.
        }
    }

    private fun isText(contentType: MediaType?): Boolean =
        when (contentType) {
            null -> false
            else -> {
                val subtype = "${contentType.type}/${contentType.subtype}"
                subtype == "text/plain" || subtype == "application/json"
            }
        }

    private fun request(chain: Interceptor.Chain, id: String) {
        val request = chain.request()
        val connection = chain.connection()
        // When no connection is available to this interceptor, HTTP/1.1 is logged.
        val protocol = connection?.protocol() ?: Protocol.HTTP_1_1

        val builder = StringBuilder()
        val requestBody = request.body

        builder.append("Request[$id, ${request.method}] ${get(request.url)} $protocol").append('\n')

        val headers = request.headers
        for (i in 0 until headers.size) {
            val name = headers.name(i)
            if (this.isPrintPacket || (name != "Authorization" && name != "device-identifier")) {
                builder.append("$name: ${headers.value(i)}").append('\n')
            }
        }

        if (this.isPrintPacket && requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)

            val contentType = requestBody.contentType()
            val charset: Charset = contentType?.charset() ?: utf8
            builder
                .append(getBody(buffer, requestBody.contentType(), headers, charset))
                .append('\n')
        }

        builder.append("Request[$id] END").append('\n')
        logger(builder.toString())
    }

    private fun response(chain: Interceptor.Chain, id: String): Response {
        val request = chain.request()
        val now = System.nanoTime()

        // A failure is logged under the same id and then rethrown, so callers still see the
        // original exception.
        val response: Response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger("Response[$id, Exception] ${get(request.url)}" + '\n' + "$e")
            throw e
        }

        val responseBody = response.body
        // The elapsed time covers everything after this interceptor in the chain, including the
        // network round trip.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - now)

        val builder = StringBuffer()

        builder.append("Response[$id, ${response.code}] ${get(request.url)} (${tookMs} ms)").append('\n')
        val headers: Headers = response.headers
        for (i in 0 until headers.size) {
            builder.append("${headers.name(i)}: ${headers.value(i)}").append('\n')
        }

        if (this.isPrintPacket) {
            if (!this.bodyEncoded(response.headers)) {
                if (responseBody == null || !response.promisesBody()) {
                    // Do Nothing.
                } else {
                    // `request(Long.MAX_VALUE)` buffers the whole body, and `getBody` reads from a
                    // clone, so the caller can still read the response.
                    val source = responseBody.source().apply { request(Long.MAX_VALUE) }
                    val buffer: Buffer = source.buffer

                    val contentType = responseBody.contentType()
                    val charset: Charset = contentType?.charset(utf8) ?: utf8

                    builder.append(getBody(buffer, responseBody.contentType(), headers, charset)).append('\n')
                }
            } else {
                builder.append("encoded body omitted").append('\n')
            }
        }

        builder.append("Response[$id] END").append('\n')
        logger(builder.toString())
        return response
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!this.isPrint) {
            return chain.proceed(chain.request())
        }

        // The counter advances only for logged calls, so ids stay consecutive within the log.
        val count = this.mTag.getAndIncrement()
        val id = "$pid-$count"
        this.request(chain, id)
        return this.response(chain, id)
    }
}
