/*
 * Trades a Google sign-in result for a backend session and sends the user on. run resets the
 * session and sends the ID token, email, device id and attribution to loginWithSocial on the IO
 * dispatcher. It then saves the returned user, the pending-profile flag and the head image, and
 * registers the FCM token. A first_login of 1 logs a completed registration and opens onboarding;
 * any other value opens the main screen. Errors other than cancellation show a ban notice for
 * banned or disabled accounts and a toast for the rest.
 */
package login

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
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Google counterpart of the Facebook flow; the token and email may be null and are passed to the
 * backend unchecked.
 */
class GoogleLoginFlow(
    private val activity: LoginActivity,
    private val account: GoogleSignInAccount,
    private val idToken: String?,
    private val email: String?
) {
    suspend fun run() {
        try {
            UserSession.instance.resetSessionFromContext(
                activity,
                "google_login")
            // A null ANDROID_ID falls back to the literal "unknown-device".
            val deviceId = android.provider.Settings.Secure.getString(
                activity.contentResolver,
                android.provider.Settings.Secure.ANDROID_ID
            ) ?: "unknown-device"
            // orEmpty turns a null idToken into "", so the request is still made.
            val response = withContext(Dispatchers.IO) {
                ApiClient.getAuthApi().loginWithSocial(
                    SocialLoginRequestDto(
                        provider = "google",
                        token = idToken.orEmpty(),
                        email = email,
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
            // The flag is true only when first_login equals 1.
            UserSession2.setPendingCompleteProfile(
                activity,
                response.first_login == 1
            )
            UserSession.instance.saveHeadImage(
                activity,
                AppUtils.normalizeMediaUrl(response.user.head_image)
            )
            FcmRegistrar.registerToken(activity)
            if (response.first_login == 1) {
                MetaEventLogger.logCompleteRegistration(
                    activity,
                    "google"
                )
                // The onboarding name is the Google display name when it is non-null; otherwise
                // the backend nick_name is used.
                activity.startActivity(
                    OnboardingLog.createIntent(
                        activity,
                        account.displayName ?: response.user.nick_name,
                        true
                    )
                )
                activity.finishAffinity()
            } else {
                activity.openMainScreen()
            }
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation skips the error handling below; this must come
            // before the broader Exception catch.
            throw error
        } catch (error: Exception) {
            val apiError = VoiceChatUtils.parseHttpException(error)
            // Only the ACCOUNT_BANNED and ACCOUNT_DISABLED codes build a BanNotice; a null
            // apiError gives null.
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
            // The text is the described API error, else the exception message, else the Google SDK
            // error string.
            Toast.makeText(
                activity,
                VoiceChatUtils.describeApiError(activity, apiError) ?: error.message
                    ?: activity.getString(R.string.login_google_sdk_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
