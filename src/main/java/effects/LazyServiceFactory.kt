/*
 * Produces one shared value chosen by kind: a boot-clock timestamp, a low-memory flag, a constant
 * false, an OkHttp client, a Retrofit instance, Retrofit service proxies, a certificate pinner or
 * a Moshi adapter. Each call builds its value anew and nothing is stored here. Several kinds read
 * ApiClient and CertificatePinConfig, so those values must be available before such kinds run.
 */
package effects

import android.os.Process
import android.os.SystemClock
import app.memory.MemoryInfo
import app.network.ApiClient
import app.network.AppRequestInterceptor
import app.network.AppVersionApi
import app.network.AuthApi
import app.network.C2CChatApi
import app.network.CallApi
import app.network.CertificatePinConfig
import app.network.FamilyApi
import app.network.GiftApi
import app.network.GlobalRankApi
import app.network.HomeVoiceApi
import app.network.InvitationApi
import app.network.MediaApi
import app.network.MiscApi
import app.network.PresenceService
import app.network.ProfileApi
import app.network.RandomGreetingApi
import app.network.ReportApi
import app.network.SearchApi
import app.network.SettingsApi
import app.network.SupportChatApi
import app.network.SystemNotificationsApi
import app.network.UploadApi
import app.network.VipApi
import app.network.LantaRenApi
import com.solvifen.app.core.network.model.LantaRenStateDto
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

/**
 * Shared initializer for several lazily created values; [kind] selects which one is produced.
 */
class LazyServiceFactory(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> SystemClock.elapsedRealtime()
            1 -> {
                // true on 32-bit devices and on 64-bit devices with a known total memory under 3 GiB
                var lowEndDevice = true
                if (Process.is64Bit()) {
                    val totalMemory = MemoryInfo.getTotalMemory()
                    // Example: 2147483648 bytes on a 64-bit device keeps true. 4294967296 bytes,
                    // or an unknown total of 0 or less, sets false.
                    if (totalMemory <= 0L || totalMemory >= 3221225472L) {
                        lowEndDevice = false
                    }
                }
                lowEndDevice
            }
            2 -> false
            3 -> {
                val builder = OkHttpClient.Builder()
                builder.connectTimeout(15L, TimeUnit.SECONDS)
                builder.readTimeout(20L, TimeUnit.SECONDS)
                builder.writeTimeout(20L, TimeUnit.SECONDS)
                // The call timeout bounds the whole call, including connect, redirects and
                // retries, so 30 s caps what the per-phase limits could add up to.
                builder.callTimeout(30L, TimeUnit.SECONDS)
                // Pings go out every 30 s on HTTP/2 and web socket connections, and a connection
                // whose ping goes unanswered is closed.
                builder.pingInterval(30L, TimeUnit.SECONDS)
                builder.certificatePinner(CertificatePinConfig.pinnedClient.value as CertificatePinner)
                // Application interceptors 0 to 3 run in the order added, once per call. The
                // network interceptor runs for each network request, including redirects, and not
                // at all on a cache hit.
                builder.addInterceptor(AppRequestInterceptor(0))
                builder.addInterceptor(AppRequestInterceptor(1))
                builder.addInterceptor(AppRequestInterceptor(2))
                builder.addInterceptor(AppRequestInterceptor(3))
                builder.addNetworkInterceptor(AppRequestInterceptor(4))
                val context = ApiClient.appContext
                // With no application context, or if creating the cache throws, the client is
                // built without an HTTP cache rather than failing.
                val cache = if (context != null) {
                    runCatching { Cache(File(context.cacheDir, "http-cache"), 5242880L) }.getOrNull()
                } else {
                    null
                }
                builder.cache(cache)
                builder.build()
            }
            // Every service kind reads ApiClient.retrofit, and Retrofit's create returns a proxy
            // implementing the interface.
            4 -> ApiClient.retrofit.create(AppVersionApi::class.java)
            // Builds the Retrofit instance from ApiClient.okHttpClient, so that client is obtained
            // first.
            5 -> ApiClient.createRetrofit(ApiClient.okHttpClient)
            6 -> ApiClient.retrofit.create(AuthApi::class.java)
            7 -> ApiClient.retrofit.create(C2CChatApi::class.java)
            8 -> ApiClient.retrofit.create(CallApi::class.java)
            9 -> ApiClient.retrofit.create(FamilyApi::class.java)
            10 -> ApiClient.retrofit.create(GiftApi::class.java)
            11 -> ApiClient.retrofit.create(GlobalRankApi::class.java)
            12 -> ApiClient.retrofit.create(HomeVoiceApi::class.java)
            13 -> ApiClient.retrofit.create(InvitationApi::class.java)
            14 -> ApiClient.retrofit.create(MediaApi::class.java)
            15 -> ApiClient.retrofit.create(MiscApi::class.java)
            16 -> ApiClient.retrofit.create(PresenceService::class.java)
            17 -> ApiClient.retrofit.create(ProfileApi::class.java)
            18 -> ApiClient.retrofit.create(RandomGreetingApi::class.java)
            19 -> ApiClient.retrofit.create(SearchApi::class.java)
            20 -> ApiClient.retrofit.create(ReportApi::class.java)
            21 -> ApiClient.retrofit.create(SettingsApi::class.java)
            22 -> ApiClient.retrofit.create(SupportChatApi::class.java)
            23 -> ApiClient.retrofit.create(SystemNotificationsApi::class.java)
            24 -> ApiClient.retrofit.create(UploadApi::class.java)
            25 -> ApiClient.retrofit.create(VipApi::class.java)
            26 -> ApiClient.retrofit.create(LantaRenApi::class.java)
            27 -> {
                // every pin applies to every host pattern
                val pinnerBuilder = CertificatePinner.Builder()
                for (pattern in CertificatePinConfig.blockedHosts) {
                    for (pin in CertificatePinConfig.certificatePins) {
                        // Example: two host patterns and three pins give six add calls. Both lists
                        // are cast element by element to String, which throws on any other type.
                        pinnerBuilder.add(pattern as String, pin as String)
                    }
                }
                pinnerBuilder.build()
            }
            // Kind 28 is a Moshi adapter. Kinds outside 0 to 28 fall to the else branch and
            // produce Unit rather than null.
            28 -> ApiClient.moshi.adapter(LantaRenStateDto::class.java)
            else -> Unit
        }
    }
}
