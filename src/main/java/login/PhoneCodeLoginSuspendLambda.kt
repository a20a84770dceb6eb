/*
 * Completes phone sign-in with an SMS code, sending phone, telCode, the code, the device ID and
 * stored marketing attribution. On success it saves the user, the profile-pending flag and the
 * head image, and calls FcmRegistrar.registerToken. It then opens the main screen or, on a first
 * login, starts onboarding and finishes the task. Errors lead to a ban notice for banned or
 * disabled accounts or else a toast. There is no finally block, so no view state is restored after
 * the call.
 */
package login

import android.provider.Settings
import android.widget.Toast
import app.analytics.MetaEventLogger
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
import com.solvifen.app.core.network.model.PhoneLoginRequestDto
import com.solvifen.app.feature.auth.PhoneVerifyCodeActivity
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun PhoneVerifyCodeActivity.phoneCodeLogin(code: String): Unit {
    try {
        // Runs before the request, so the prior session is already cleared even if this login then
        // fails.
        UserSession.defaultInstance.resetSessionFromContext(this, "phone_login")
        val deviceId = Settings.Secure.getString(contentResolver, "android_id") ?: "unknown-device"
        val response = ApiClient.getAuthApi().loginWithPhone(
            PhoneLoginRequestDto(
                phone, code, telCode, deviceId,
                null, null,
                AppUtils.readMarketingAttribution(this)
            )
        )
        UserSession2.saveAuthUser(this, response.user)
        UserSession2.setPendingCompleteProfile(this, response.first_login == 1)
        UserSession.instance.saveHeadImage(this, AppUtils.normalizeMediaUrl(response.user.head_image))
        FcmRegistrar.registerToken(this)

        // first_login of 1 means a new account: registration is logged with "phone" and onboarding
        // gets the nickname.
        if (response.first_login != 1) openMainScreen() else {
            MetaEventLogger.logCompleteRegistration(this, "phone")
            startActivity(OnboardingLog.createIntent(this, response.user.nick_name, true))
            finishAffinity()
        }
    } catch (exception: Exception) {
        // Rethrowing keeps cancellation from being reported to the user as a failed request.
        if (exception is CancellationException) throw exception
        val parsed = parseHttpException(exception)
        // A null code or a code outside the two ban codes leaves banNotice null.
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
    }
}
