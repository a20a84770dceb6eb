package app.session2

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.solvifen.app.core.network.model.AuthUserDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The signed-in user's session: user id, token, nick name and head image, kept in the private
 * "user_session" preferences that [SaveUserSession] writes, and mirrored in memory for fast reads.
 */
object UserSession2 {
    private const val PREFS_NAME = "user_session"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_TOKEN = "token"
    private const val KEY_NICK_NAME = "nick_name"
    private const val KEY_HEAD_IMAGE = "head_image"
    private const val KEY_ROUTE_HINT = "authenticated_route_hint"
    private const val KEY_PENDING_COMPLETE_PROFILE = "pending_complete_profile"

    /** The session store, once opened. */
    @JvmField
    @Volatile
    var sessionPrefs: SharedPreferences? = null

    /** True once [sessionPrefs] is the store that new sessions may be written to. */
    @JvmField
    @Volatile
    var usingEncryptedPrefs: Boolean = false

    /** True once the stored session has been read into memory. */
    @Volatile
    var loaded: Boolean = false
        private set

    /** The signed-in user's id once loaded, null when signed out. */
    @Volatile
    var currentUser: Int? = null
        private set

    private val userIdState = MutableStateFlow<Int?>(null)

    /** The signed-in user's id as it changes; null while signed out or not yet loaded. */
    val userId: StateFlow<Int?> = userIdState.asStateFlow()

    /**
     * The session store: the encrypted "user_session" preferences when the Android keystore can
     * open them, else the plain preferences of that name, to which [SaveUserSession] writes no
     * new session.
     */
    @JvmStatic
    fun getSessionPrefs(context: Context): SharedPreferences {
        sessionPrefs?.let { return it }
        return synchronized(this) {
            sessionPrefs ?: openSessionPrefs(context.applicationContext).also { sessionPrefs = it }
        }
    }

    private fun openSessionPrefs(appContext: Context): SharedPreferences {
        val encrypted = runCatching {
            val masterKey = MasterKey.Builder(appContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
            EncryptedSharedPreferences.create(
                appContext,
                PREFS_NAME,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }.getOrNull()
        usingEncryptedPrefs = encrypted != null
        return encrypted ?: appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /** Reads the stored session into memory. */
    @JvmStatic
    fun refreshCachedSession(context: Context) {
        val id = storedUserId(context)
        currentUser = id
        userIdState.value = id
        loaded = true
    }

    private fun storedUserId(context: Context): Int? {
        val prefs = getSessionPrefs(context)
        // A missing key or a stored id of 0 or less means no user.
        return prefs.getInt(KEY_USER_ID, 0).takeIf { it > 0 }
    }

    @JvmStatic
    fun getUserId(context: Context): Int? {
        if (!loaded) refreshCachedSession(context)
        return storedUserId(context)
    }

    fun userId(context: Context): Int? = getUserId(context)

    fun currentUserId(context: Context): Int? = getUserId(context)

    fun getCurrentUserId(context: Context): Int? = getUserId(context)

    fun getProfileId(context: Context): Int? = getUserId(context)

    fun readUserIdFromDataStore(context: Context): Int? = getUserId(context)

    fun loadCurrentUser(context: Context) = refreshCachedSession(context)

    @JvmStatic
    fun getToken(context: Context): String? =
        getSessionPrefs(context).getString(KEY_TOKEN, null)?.takeIf { it.isNotBlank() }

    fun getAccessToken(context: Context): String? = getToken(context)

    fun cookie(context: Context): String? = getToken(context)

    @JvmStatic
    fun getNickName(context: Context): String? = getSessionPrefs(context).getString(KEY_NICK_NAME, null)

    @JvmStatic
    fun getHeadImage(context: Context): String? = getSessionPrefs(context).getString(KEY_HEAD_IMAGE, null)

    fun avatarUrl(context: Context): String? = getHeadImage(context)

    fun setHeadImage(context: Context, headImage: String?) {
        getSessionPrefs(context).edit().putString(KEY_HEAD_IMAGE, headImage).apply()
    }

    /** A session needs both a user id and a non-blank token. */
    fun hasSession(context: Context): Boolean = getUserId(context) != null && getToken(context) != null

    fun isLoggedIn(context: Context): Boolean = hasSession(context)

    /**
     * True when [accountId] is still the stored user and, unless [token] is null, [token] is still
     * the stored token.
     */
    fun matchesSession(context: Context, accountId: Int?, token: String?): Boolean {
        val storedId = getUserId(context) ?: return false
        if (accountId != storedId) return false
        return token == null || token == getToken(context)
    }

    /**
     * Records whether the next start may go straight to the signed-in screens; [commit] writes it
     * to disk before returning.
     */
    @JvmStatic
    fun setAuthenticatedRouteHint(context: Context, authenticated: Boolean, commit: Boolean) {
        val editor = getSessionPrefs(context).edit().putBoolean(KEY_ROUTE_HINT, authenticated)
        if (commit) editor.commit() else editor.apply()
    }

    /** The recorded route hint, or null when none was recorded. */
    fun getAuthenticatedRouteHint(context: Context): Boolean? {
        val prefs = getSessionPrefs(context)
        return if (prefs.contains(KEY_ROUTE_HINT)) prefs.getBoolean(KEY_ROUTE_HINT, false) else null
    }

    fun setPendingCompleteProfile(context: Context, pending: Boolean) {
        getSessionPrefs(context).edit().putBoolean(KEY_PENDING_COMPLETE_PROFILE, pending).apply()
    }

    /** Returns the pending complete-profile flag and clears it. */
    fun consumePendingCompleteProfile(context: Context): Boolean {
        val prefs = getSessionPrefs(context)
        val pending = prefs.getBoolean(KEY_PENDING_COMPLETE_PROFILE, false)
        if (pending) prefs.edit().remove(KEY_PENDING_COMPLETE_PROFILE).apply()
        return pending
    }

    /** Stores the signed-in [user] (see [SaveUserSession]). */
    @Suppress("UNCHECKED_CAST")
    suspend fun saveAuthUser(context: Context, user: AuthUserDto) {
        withContext(Dispatchers.IO, SaveUserSession(context, user, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Clears the stored session once the signed-out state has been torn down. */
    suspend fun runSessionRefresh(context: Context) {
        withContext(Dispatchers.IO) {
            getSessionPrefs(context).edit()
                .remove(KEY_USER_ID)
                .remove(KEY_TOKEN)
                .remove(KEY_NICK_NAME)
                .remove(KEY_HEAD_IMAGE)
                .putBoolean(KEY_ROUTE_HINT, false)
                .commit()
            refreshCachedSession(context)
        }
    }
}
