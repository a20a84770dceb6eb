/*
 * Intercepts OkHttp calls in one of five ways, fixed by the constructor's mode. It can turn
 * connection-level failures into a synthetic 503 JSON response, pass the request through
 * untouched, or add client, locale, device and auth headers. It can also add those headers only
 * once an application context exists, or default a missing Cache-Control on responses to no-store.
 * Modes 2 and 3 read the shared ApiClient.appContext on every call, so the same instance changes
 * behaviour once that context is set.
 */
package app.network

import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import app.session2.UserSession2
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import java.io.EOFException
import java.net.ConnectException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.SSLException

/**
 * Each instance keeps one mode for its whole life, and any mode outside 0 to 3 falls to the
 * cache-policy branch.
 */
class AppRequestInterceptor(
    /**
     * Interceptor modes:
     * 0 => Network error shield
     * 1 => Pass-through
     * 2 => Client identity / locale / base headers
     * 3 => Context-aware delegate
     * other => Response cache-policy sanitizer
     */
    private val mode: Int,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return when (mode) {
            0 -> {
                return try {
                    chain.proceed(chain.request())
                } catch (e: Exception) {
                    // Only the listed I/O and TLS exceptions become a response; anything else,
                    // including other IOException types, is rethrown unchanged.
                    when (e) {
                        is UnknownHostException, is ConnectException, is SocketTimeoutException,
                        is SSLException, is SocketException, is EOFException,
                        is ProtocolException,
                            -> {
                            // Synthetic response for network disruptions instead of exception propagation.
                            val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                            val body = """{"detail":"NETWORK_UNAVAILABLE"}"""
                                .toResponseBody(mediaType)

                            // The caller gets an ordinary 503 whose body is
                            // {"detail":"NETWORK_UNAVAILABLE"}, so an outage reaches it like a
                            // server error rather than as an exception.
                            Response.Builder()
                                .request(chain.request())
                                .protocol(Protocol.HTTP_1_1)
                                .code(503)
                                .message("NETWORK_UNAVAILABLE")
                                .body(body)
                                .build()
                        }

                        else -> throw e
                    }
                }
            }

            1 -> {
                return chain.proceed(chain.request())
            }

            2 -> {
                var req: Request = chain.request()

                val context = ApiClient.appContext
                // header() replaces any value of the same name already on the request, so the
                // values set here win over ones set earlier in the chain.
                val builder = req.newBuilder()

                // Optional Host override, applied only when not blank.
                val hostOverride = "".trim()
                if (hostOverride.isNotBlank()) {
                    builder.header("Host", hostOverride)
                }

                // Accept-Language: prefer the app-level locale used by UI localization,
                // falling back to the system default.
                val lang = runCatching {
                    // get(0) yields null when no app locale is set, and runCatching absorbs any
                    // failure, so both cases fall back to the system default. For example, an app
                    // locale of fr-CA sends fr-CA, and otherwise a default of en-US sends en-US.
                    AppCompatDelegate.getApplicationLocales()
                        .get(0)
                        ?.toLanguageTag()
                }.getOrNull()
                    ?.takeIf { it.isNotBlank() }
                    ?: Locale.getDefault().toLanguageTag()
                if (lang.isNotBlank()) {
                    builder.header("Accept-Language", lang)
                }

                // Platform identity
                builder.header("X-Client-Platform", "android")

                builder.header("X-Fudo-App-Version", "73")

                val path = req.url.encodedPath
                // The match is case-sensitive and needs the trailing slash: /v1/financial-wallet/
                // gets the header, but /v1/financial-wallet does not.
                if (path.endsWith("/financial-wallet/", ignoreCase = false)) {
                    builder.header("X-Fudo-Withdraw-Limits", "withdrawn")
                }

                // Device metadata headers.
                ApiClient.sanitize(Build.MODEL)?.let { builder.header("X-Fudo-Device-Model", it) }
                // The model and OS version headers are sent only when ApiClient.sanitize returns
                // non-null for them.
                ApiClient.sanitize(Build.VERSION.RELEASE)?.let { builder.header("X-Fudo-OS-Version", it) }

                // Animated WebP decoding is available from API 28.
                val mediaCaps = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    "animated-webp"
                } else {
                    null
                }
                // Below API 28 mediaCaps is null, so the header is left off.
                mediaCaps?.let { builder.header("X-Fudo-Media-Caps", it) }

                // Auth token and device id, only when an application context is available.
                if (context != null) {
                    // Authorization is added only for a non-blank token, so calls with no stored
                    // token go out without it.
                    val token = UserSession2.getToken(context)
                    if (!token.isNullOrBlank()) {
                        builder.header("Authorization", "Bearer $token")
                    }
                    // A null ANDROID_ID becomes unknown-device, while a thrown exception yields
                    // null and the header is skipped.
                    val deviceId = try {
                        Settings.Secure.getString(
                            context.contentResolver,
                            Settings.Secure.ANDROID_ID,
                        ) ?: "unknown-device"
                    } catch (e: Exception) {
                        null
                    }
                    if (!deviceId.isNullOrBlank()) {
                        builder.header("X-Device-Id", deviceId)
                    }
                }

                req = builder.build()
                return chain.proceed(req)
            }

            3 -> {
                // Delegates to a context-aware interceptor once the application context is set.
                val context = ApiClient.appContext
                return if (context != null) {
                    // A fresh mode-2 interceptor adds the headers; without a context the request
                    // goes out with none of them.
                    AppRequestInterceptor(2).intercept(chain)
                } else {
                    chain.proceed(chain.request())
                }
            }

            else -> {
                // Response cache policy normalizer (default no-store)
                val response: Response = chain.proceed(chain.request())

                // A missing or blank Cache-Control becomes no-store, and any non-blank value from
                // the server is returned as is.
                val currentCacheControl: String? = response.header("Cache-Control")
                return if (currentCacheControl.isNullOrBlank()) {
                    response.newBuilder()
                        .header("Cache-Control", "no-store")
                        .build()
                } else {
                    // Never weaken cache policy if backend already sent a Cache-Control header.
                    response
                }
            }
        }
    }
}
