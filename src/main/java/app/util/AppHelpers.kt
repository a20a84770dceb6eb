package app.util

import android.content.Context
import app.session2.UserSession2
import com.google.firebase.crashlytics.FirebaseCrashlytics

object AppHelpers {
    /** Tags crash reports with the stored user's id, or with none when no user is stored. */
    @JvmStatic
    fun syncCrashlyticsUser(context: Context) {
        val userId = UserSession2.getUserId(context)
        runCatching { FirebaseCrashlytics.getInstance().setUserId(userId?.toString() ?: "") }
    }
}
