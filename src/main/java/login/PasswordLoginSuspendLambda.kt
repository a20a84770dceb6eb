/*
 * Signs a user in with account, password and country from the phone-password screen. It clears the
 * current session, sends the credentials with the device ID, stores the returned user and head
 * image, and calls FcmRegistrar.registerToken. It then opens the main screen or, on a first login,
 * logs a completed registration, starts onboarding and finishes the whole activity task. On
 * failure it shows a ban notice for banned or disabled accounts and a toast otherwise.
 */
package login

import android.provider.Settings
import android.widget.Toast
import app.analytics.MetaEventLogger
import databinding.ActivityBinding
import app.chat.model.FcmRegistrar
import app.common.showBanNotice
import app.bootstrap.VoiceChatUtils.Companion.describeApiError
import app.bootstrap.VoiceChatUtils.Companion.parseHttpException
import app.navigation.openMainScreen
import app.network.ApiClient
import app.onboarding.OnboardingLog
import app.session2.BanNotice
import app.session2.UserSession
import app.session2.UserSession2
import app.util3.AppUtils
import com.solvifen.app.R
import com.solvifen.app.core.network.model.LoginResponseDto
import com.solvifen.app.core.network.model.PasswordLoginRequestDto
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun PhonePasswordLoginActivity.passwordLogin(
    binding: ActivityBinding,
    account: String,
    password: String,
    country: String
): Unit {
    try {
        // The link stays disabled for the whole request and is re-enabled in finally on success,
        // failure or cancellation.
        binding.linkText.isEnabled = false
        UserSession.defaultInstance.resetSessionFromContext(this, "password_login")
        // The secure setting can return null, so "unknown-device" is sent instead.
        val deviceId = Settings.Secure.getString(contentResolver, "android_id") ?: "unknown-device"
        val response: LoginResponseDto = ApiClient.getAuthApi().loginWithPassword(
            PasswordLoginRequestDto(
                account,
                password,
                country,
                deviceId
            )
        )
        UserSession2.saveAuthUser(this, response.user)
        // Only first_login equal to 1 marks the profile as pending; any other value, such as 0,
        // leads to the main screen at the next branch.
        UserSession2.setPendingCompleteProfile(this, response.first_login == 1)
        UserSession.instance.saveHeadImage(this, AppUtils.normalizeMediaUrl(response.user.head_image))
        FcmRegistrar.registerToken(this)

        if (response.first_login != 1) openMainScreen() else {
            MetaEventLogger.logCompleteRegistration(this, "password")
            startActivity(OnboardingLog.createIntent(this, response.user.nick_name, true))
            finishAffinity()
        }
    } catch (exception: Exception) {
        // Cancellation is rethrown so the coroutine stops without showing an error toast.
        if (exception is CancellationException) throw exception
        val parsed = parseHttpException(exception)
        // A notice is built only when parsing succeeds and the code is one of the two ban codes; a
        // null parse or any other code falls through to the toast.
        val banNotice = parsed?.takeIf { error ->
            error.code in listOf("ACCOUNT_BANNED", "ACCOUNT_DISABLED")
        }?.let { error ->
            error.code?.let { code ->
                BanNotice(
                    code = code,
                    banUntil = error.banUntil,
                    permanent = error.permanent,
                    banType = error.banType,
                    banId = error.banId,
                    reasonCode = error.reasonCode,
                    reasonNote = error.reasonNote,
                    appealUrl = error.appealUrl
                )
            }
        }

        if (banNotice != null) {
            showBanNotice(banNotice)
        } else {
            Toast.makeText(
                this,
                describeApiError(this, parsed) ?: getString(R.string.feature_auth_request_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    } finally {
        binding.linkText.isEnabled = true
    }
}
