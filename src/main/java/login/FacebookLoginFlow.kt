/*
 * Signs a user in to the backend with a Facebook access token, saves the returned user, and sends
 * them on to onboarding or the main screen. run first resets the session and stops with a toast if
 * the token is missing. Otherwise it calls loginWithSocial on the IO dispatcher. Back on the
 * caller's context it saves the user, the pending-profile flag and the head image, then registers
 * the FCM token. Errors other than cancellation show either a ban notice or a toast.
 */
package login

import android.util.Log
import android.widget.Toast
import app.analytics.MetaEventLogger
import app.bootstrap.VoiceChatUtils
import app.chat.model.FcmRegistrar
import app.common.showBanNotice
import app.navigation.openMainScreen
import app.network.ApiClient
import app.onboarding.OnboardingLog
import app.session2.BanNotice
import app.session2.UserSession
import app.session2.UserSession2
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.SocialLoginRequestDto
import com.solvifen.app.feature.auth.LoginActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * source only appears in the log messages, to say where the token came from.
 */
class FacebookLoginFlow(
    private val activity: LoginActivity,
    private val accessToken: String?,
    private val source: String
) {
    suspend fun run() {
        try {
            // This runs before the token check, so it also runs when the token turns out to be
            // missing.
            UserSession.instance.resetSessionFromContext(
                activity,
                "facebook_login")
            // takeIf turns a blank string such as "  " into null, so a null token and a blank one
            // both take the early return below.
            val token = accessToken?.takeIf { !it.isBlank() }
            if (token == null) {
                Log.w("LoginActivity", "Facebook token missing from $source")
                LoginActivity.resetLoginState(activity)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.login_facebook_failed),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // ANDROID_ID can be null, and then the literal "unknown-device" is sent as device_id.
            val deviceId = android.provider.Settings.Secure.getString(
                activity.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            ) ?: "unknown-device"
            // Any exception from the request is rethrown here and handled by the catch blocks
            // below.
            val response = withContext(Dispatchers.IO) {
                ApiClient.getAuthApi().loginWithSocial(
                    SocialLoginRequestDto(
                        provider = "facebook",
                        token = token,
                        device_id = deviceId,
                        attribution =
                            AppUtils.readMarketingAttribution(activity)
                    )
                )
            }
            UserSession2.saveAuthUser(
                activity,
                response.user
            )
            // Only a first_login of exactly 1 sets the flag; 0, 2 or any other value stores false.
            UserSession2.setPendingCompleteProfile(
                activity,
                response.first_login == 1
            )
            UserSession.instance.saveHeadImage(
                activity,
                AppUtils.normalizeMediaUrl(response.user.head_image)
            )
            FcmRegistrar.registerToken(activity)
            // Every exit from this flow calls resetLoginState: this success path, the
            // missing-token return and the generic catch.
            LoginActivity.resetLoginState(activity)
            if (response.first_login == 1) {
                MetaEventLogger.logCompleteRegistration(
                    activity,
                    "facebook"
                )
                activity.startActivity(
                    OnboardingLog.createIntent(
                        activity,
                        response.user.nick_name,
                        true
                    )
                )
                // finishAffinity finishes this activity and the ones below it in the task, so
                // pressing back does not return to login.
                activity.finishAffinity()
            } else {
                activity.openMainScreen()
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            Log.w("LoginActivity", "Facebook backend login failed from $source: ${error.message}", error)
            LoginActivity.resetLoginState(activity)
            val apiError = VoiceChatUtils.parseHttpException(error)
            // A null apiError fails both safe-call checks and gives null. Inside the branch, the
            // compiler smart-casts apiError to non-null.
            val banNotice = if (
                apiError?.code == "ACCOUNT_BANNED" ||
                apiError?.code == "ACCOUNT_DISABLED"
            ) {
                BanNotice(
                    apiError.code,
                    apiError.banUntil,
                    apiError.permanent,
                    apiError.banType,
                    apiError.banId,
                    apiError.reasonCode,
                    apiError.reasonNote,
                    apiError.appealUrl
                )
            } else null
            if (banNotice != null) {
                activity.showBanNotice(banNotice)
                return
            }
            // The message comes from the first non-null of three: the described API error, then
            // the exception message, then the fixed Facebook failure string.
            val apiMessage = VoiceChatUtils.describeApiError(activity, apiError)
                ?: error.message ?: activity.getString(R.string.login_facebook_failed)
            Toast.makeText(activity, apiMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
