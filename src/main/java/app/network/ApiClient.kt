package app.network

import android.content.Context
import com.solvifen.app.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import effects.LazyServiceFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Process-wide HTTP client: one OkHttp client and one Retrofit instance on the backend base URL,
 * with each Retrofit service created once on first use. The shared values are built by
 * [LazyServiceFactory], whose kind numbers select them.
 */
@Suppress("UNCHECKED_CAST")
object ApiClient {
    private const val DEFAULT_BASE_URL = "https://api.example/api/v1/"
    private const val DEFAULT_REALTIME_BASE_URL = "https://chat-backend.example/api/v1/"

    /** Application context, set at startup; interceptors read the session through it. */
    @JvmStatic
    @Volatile
    var appContext: Context? = null

    /**
     * Backend base URL: the system property `api_base_url` when set, else the `api_base_url`
     * string resource, else the built-in default.
     */
    @JvmStatic
    val BASE_URL: String
        get() = setting("api_base_url", R.string.api_base_url, DEFAULT_BASE_URL)

    /** Base URL the realtime sockets are derived from; read like [BASE_URL]. */
    @JvmStatic
    val REALTIME_BASE_URL: String
        get() = setting("realtime_base_url", R.string.realtime_base_url, DEFAULT_REALTIME_BASE_URL)

    private fun setting(name: String, resId: Int, fallback: String): String {
        System.getProperty(name)?.takeIf { it.isNotBlank() }?.let { return it }
        val fromResources = appContext?.let { runCatching { it.getString(resId) }.getOrNull() }
        return fromResources?.takeIf { it.isNotBlank() } ?: fallback
    }

    /** Moshi with the generated adapters of the model package, and reflection as the fallback. */
    @JvmField
    val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    val okHttpClient: OkHttpClient by lazy { LazyServiceFactory(3).invoke() as OkHttpClient }

    val retrofit: Retrofit by lazy { LazyServiceFactory(5).invoke() as Retrofit }

    val appVersionApi: AppVersionApi by lazy { LazyServiceFactory(4).invoke() as AppVersionApi }
    private val authService: AuthApi by lazy { LazyServiceFactory(6).invoke() as AuthApi }
    private val c2cChatService: C2CChatApi by lazy { LazyServiceFactory(7).invoke() as C2CChatApi }
    private val callService: CallApi by lazy { LazyServiceFactory(8).invoke() as CallApi }
    val giftApi: Lazy<GiftApi> = lazy { LazyServiceFactory(10).invoke() as GiftApi }
    private val homeVoiceService: HomeVoiceApi by lazy { LazyServiceFactory(12).invoke() as HomeVoiceApi }
    private val presence: PresenceService by lazy { LazyServiceFactory(16).invoke() as PresenceService }
    private val profileService: ProfileApi by lazy { LazyServiceFactory(17).invoke() as ProfileApi }
    internal val randomGreetingApi: Lazy<RandomGreetingApi> = lazy { LazyServiceFactory(18).invoke() as RandomGreetingApi }
    internal val searchApi: Lazy<SearchApi> = lazy { LazyServiceFactory(19).invoke() as SearchApi }
    internal val searchApiHolder: Lazy<SearchApi> get() = searchApi
    internal val reportApi: ReportApi by lazy { LazyServiceFactory(20).invoke() as ReportApi }
    val systemNotificationsApi: SystemNotificationsApi by lazy {
        LazyServiceFactory(23).invoke() as SystemNotificationsApi
    }
    val uploadApi: UploadApi by lazy { LazyServiceFactory(24).invoke() as UploadApi }

    @get:JvmName("lantaRenApiValue")
    val lantaRenApi: LantaRenApi by lazy { LazyServiceFactory(26).invoke() as LantaRenApi }
    val service: DalmeNixApi by lazy { retrofit.create(DalmeNixApi::class.java) }
    val api: LantaRenApi get() = lantaRenApi

    /** Builds the shared Retrofit instance on [client], converting bodies with [moshi]. */
    @JvmStatic
    fun createRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    /** A Retrofit instance whose calls carry [token] instead of the stored session token. */
    @JvmStatic
    fun createRetrofit(context: Context, token: String?): Retrofit {
        init(context)
        if (token.isNullOrBlank()) return retrofit
        val client = okHttpClient.newBuilder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }
            .build()
        return createRetrofit(client)
    }

    @JvmStatic
    fun getRetrofitWithToken(context: Context, token: String?): Retrofit = createRetrofit(context, token)

    /** The shared client, or a copy of it with the given timeouts in seconds. */
    @JvmStatic
    fun createHttpClient(context: Context): OkHttpClient {
        init(context)
        return okHttpClient
    }

    @JvmStatic
    fun createHttpClient(context: Context, connect: Long, read: Long, write: Long, call: Long): OkHttpClient =
        createHttpClient(context).newBuilder()
            .connectTimeout(connect, TimeUnit.SECONDS)
            .readTimeout(read, TimeUnit.SECONDS)
            .writeTimeout(write, TimeUnit.SECONDS)
            .callTimeout(call, TimeUnit.SECONDS)
            .build()

    @JvmStatic
    fun httpClient(context: Context): OkHttpClient = createHttpClient(context)

    @JvmStatic
    fun init(context: Context) {
        if (appContext == null) appContext = context.applicationContext
    }

    /** The shared Retrofit instance, after recording the application context. */
    @JvmStatic
    fun retrofit(context: Context): Retrofit {
        init(context)
        return retrofit
    }

    @JvmStatic
    fun getRetrofit(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun initRetrofit(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun getInstance(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun get(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun getClient(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun build(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun create(context: Context): Retrofit = retrofit(context)

    @JvmStatic
    fun serviceLocator(context: Context): Retrofit = retrofit(context)

    fun initHttpClient() {
        okHttpClient
    }

    fun initRetrofit() {
        retrofit
    }

    fun initServices() {
        lantaRenApi
    }

    fun initAuthApi() {
        authService
    }

    fun initUploadApi() {
        uploadApi
    }

    @JvmStatic
    fun lantaRenApi(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun service(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun api(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun get(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun instance(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun getLantaRenApi(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun getLantaRenApiService(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun voiceService(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun getLocalCache(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun loadFailureLog(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun getTargetRepository(): LantaRenApi = lantaRenApi

    @JvmStatic
    fun authApi(): AuthApi = authService

    @JvmStatic
    fun getAuthApi(): AuthApi = authService

    @JvmStatic
    fun c2cChatApi(): C2CChatApi = c2cChatService

    @JvmStatic
    fun conversationApi(): C2CChatApi = c2cChatService

    @JvmStatic
    fun callApi(): CallApi = callService

    @JvmStatic
    fun callHistoryApi(): CallApi = callService

    @JvmStatic
    fun homeVoiceApi(): HomeVoiceApi = homeVoiceService

    @JvmStatic
    fun voiceApi(): HomeVoiceApi = homeVoiceService

    @JvmStatic
    fun presenceService(): PresenceService = presence

    @JvmStatic
    fun presenceApi(): PresenceService = presence

    @JvmStatic
    internal fun profileApi(): ProfileApi = profileService

    @JvmStatic
    fun uploadApi(): UploadApi = uploadApi

    /**
     * Drops pooled connections and cached responses, so nothing fetched for the previous user is
     * reused; each request reads the current session token anyway.
     */
    @JvmStatic
    fun resetClient() {
        okHttpClient.connectionPool.evictAll()
        runCatching { okHttpClient.cache?.evictAll() }
    }

    /** Cancels the calls in flight and closes idle connections. */
    @JvmStatic
    fun shutdown() {
        okHttpClient.dispatcher.cancelAll()
        okHttpClient.connectionPool.evictAll()
    }

    /** Header-safe form of [value]: trimmed, non-ASCII and control characters dropped; null if empty. */
    @JvmStatic
    fun sanitize(value: String?): String? =
        value?.filter { it in ' '..'~' }?.trim()?.takeIf { it.isNotEmpty() }
}
