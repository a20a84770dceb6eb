/*
 * Builds two Retrofit service proxies, one for settings and one for auth, and wraps settings calls
 * for privacy flags, leaderboard consent, linked logins, phone and password changes, account
 * deletion, the blacklist and web links as suspend functions. Most calls pass the caller's type
 * Int straight to the API, then turn the response DTO into an app model through the
 * toPrivacySettings or toAccountSecurity mappers or an inline constructor. The two API fields are
 * the only state, set once in init, and the calls don't depend on one another.
 */
package app.account.remote

import android.content.Context
import app.account.mapper.toAccountSecurity
import app.account.mapper.toPrivacySettings
import app.account.model.AccountDeletionInfo
import app.account.model.BlacklistUserModel
import app.account.model.ConsentRequest
import app.account.model.FacebookCredential
import app.account.model.GoogleCredential
import app.account.model.LegalLinkModel
import app.account.model.OtherCredential
import app.account.model.PhoneCredential
import app.account.model.SettingsWebLinksModel
import app.account.model.Credential
import app.network.ApiClient
import app.network.AuthApi
import app.network.SettingsApi
import com.solvifen.app.core.network.model.ExchangePhoneRequestDto
import com.solvifen.app.core.network.model.FacebookLinkRequestDto
import com.solvifen.app.core.network.model.GoogleLinkRequestDto
import com.solvifen.app.core.network.model.PasswordChangeRequestDto
import com.solvifen.app.core.network.model.PasswordSetRequestDto
import com.solvifen.app.core.network.model.UnsubscribeRequestDto
import com.solvifen.app.core.network.model.UpdateLeaderboardConsentRequestDto
import com.solvifen.app.core.network.model.UpdatePrivacyRequestDto
import com.solvifen.app.core.network.model.VerifyOldPhoneRequestDto

/**
 * The context is a constructor parameter rather than a property, so only its applicationContext
 * reaches ApiClient and the repository holds no reference to the caller's context.
 */
class AccountRepository(context: Context) {
    internal val api: SettingsApi
    val authApi: AuthApi

    init {
        val appContext = context.applicationContext
        api = ApiClient.getRetrofit(appContext).create(SettingsApi::class.java)
        authApi = ApiClient.getRetrofit(appContext).create(AuthApi::class.java)
    }

    suspend fun fetchPrivacySettings(type: Int) =
        api.getPrivacySettings(type).toPrivacySettings()

    /**
     * Every flag defaults to null, so a caller can name only the flags it changes. The DTO is
     * built by position, so this argument order must match the DTO constructor's order.
     */
    suspend fun updatePrivacySettings(
        type: Int,
        show_allow_recording: Boolean? = null,
        hide_offline_video_tickets: Boolean? = null,
        hide_offline_images: Boolean? = null,
        hide_banner: Boolean? = null,
        allow_challenge_request: Boolean? = null,
    ) =
        api.updatePrivacySettings(
            type,
            UpdatePrivacyRequestDto(
                show_allow_recording,
                hide_offline_video_tickets,
                hide_offline_images,
                hide_banner,
                allow_challenge_request,
            ),
        ).toPrivacySettings()

    /**
     * Sends the user's leaderboard consent choice. Only GRANTED or DENIED
     * are accepted; any other value throws IllegalArgumentException.
     */
    suspend fun updateLeaderboardConsent(type: Int, consent: ConsentRequest) = run {
        // The check runs before any request is built, so a rejected value never reaches the API.
        // Only consent.value is sent as the decision.
        require(consent == ConsentRequest.GRANTED || consent == ConsentRequest.DENIED) {
            "Only GRANTED or DENIED can be sent to recordLeaderboardConsent — got $consent"
        }
        api.updateLeaderboardConsent(
            type,
            UpdateLeaderboardConsentRequestDto(decision = consent.value),
        ).toPrivacySettings()
    }

    suspend fun fetchAccountSecurity(type: Int) =
        api.getAccountSecurity(type).toAccountSecurity()

    suspend fun unlinkGoogle(type: Int) =
        api.unlinkGoogle(type).toAccountSecurity()

    suspend fun linkGoogle(type: Int, id_token: String) =
        api.linkGoogle(type, GoogleLinkRequestDto(id_token)).toAccountSecurity()

    suspend fun unlinkFacebook(type: Int) =
        api.unlinkFacebook(type).toAccountSecurity()

    suspend fun linkFacebook(type: Int, access_token: String) =
        api.linkFacebook(type, FacebookLinkRequestDto(access_token)).toAccountSecurity()

    suspend fun unlinkApple(type: Int) =
        api.unlinkApple(type).toAccountSecurity()

    /**
     * The response is returned as is, with no mapping. tel_code is added as a string only when it
     * is positive: 7 becomes "7", while null or 0 leaves a body holding just "phone".
     */
    suspend fun sendPhoneCode(phone: String, tel_code: Int?) =
        api.sendPhoneCode(mutableMapOf("phone" to phone).apply {
            if (tel_code != null && tel_code > 0) put("tel_code", tel_code.toString())
        })

    /**
     * tel_code goes into the DTO unfiltered here, so null or 0 is passed on, unlike in
     * sendPhoneCode. The DTO takes (phone, tel_code, code) by position, which differs from the
     * order VerifyOldPhoneRequestDto uses.
     */
    suspend fun exchangePhone(type: Int, tel_code: Int?, phone: String, code: String) =
        api.exchangePhone(type, ExchangePhoneRequestDto(phone, tel_code, code)).toAccountSecurity()

    suspend fun setPassword(type: Int, password1: String, password2: String, password3: String) =
        api.setPassword(type, PasswordSetRequestDto(password1, password2, password3)).toAccountSecurity()

    /**
     * Only password3 is required, and the other three fields may be null. The values are passed by
     * position into PasswordChangeRequestDto.
     */
    suspend fun changePassword(type: Int, last_password: String?, password1: String?, password2: String?, password3: String) =
        api.changePassword(type, PasswordChangeRequestDto(last_password, password1, password2, password3)).toAccountSecurity()

    suspend fun fetchCancellationInfo(type: Int): AccountDeletionInfo =
        api.getCancellationInfo(type).let { dto ->
            AccountDeletionInfo(
                diamonds = dto.diamonds,
                ticket = dto.ticket,
                blockers = dto.blockers,
                verificationMethods = dto.verification_methods,
            )
        }

    suspend fun unsubscribe(type: Int, credential: Credential): Boolean {
        // This when has no else branch, so adding a new Credential subtype stops compilation until
        // it gets a branch of its own. OtherCredential is matched by identity as a single object.
        val body = when (credential) {
            is PhoneCredential -> UnsubscribeRequestDto(mobile = credential.mobile, code = credential.code)
            is GoogleCredential -> UnsubscribeRequestDto(google_id_token = credential.idToken)
            is FacebookCredential -> UnsubscribeRequestDto(facebook_access_token = credential.accessToken)
            OtherCredential -> UnsubscribeRequestDto(confirm = true)
        }
        // A missing key, a null, or the string "false" all differ from Boolean false, so each of
        // them yields true.
        val raw = api.unsubscribe(type, body)
        // Only an explicit `success: false` counts as a failure.
        return raw["success"] != false
    }

    suspend fun verifyOldPhone(type: Int, tel_code: Int?, phone: String, code: String): Boolean {
        val raw = api.verifyOldPhone(type, VerifyOldPhoneRequestDto(phone, code, tel_code))
        val v = raw["success"]
        // This is stricter than unsubscribe: only a real Boolean true passes, while a missing key,
        // a null or the string "true" all return false.
        return (v as? Boolean) == true
    }

    /**
     * Fetches one page, with page_index passed through unchanged. Each item's nested blocked_user
     * fields are flattened into the model next to the item's own created_at, and an empty items
     * list gives an empty result.
     */
    suspend fun fetchBlockedUsers(type: Int, page_index: Int): List<BlacklistUserModel> {
        val res = api.getBlacklist(type, page_index)
        return res.items.map { item ->
            BlacklistUserModel(
                userId = item.blocked_user.user_id,
                nickName = item.blocked_user.nick_name,
                headImage = item.blocked_user.head_image,
                createdAt = item.created_at,
                displayId = item.blocked_user.display_id,
                vipNameColor = item.blocked_user.vip_name_color,
                nameStyle = item.blocked_user.name_style,
                idStyle = item.blocked_user.id_style,
            )
        }
    }

    /**
     * This is the only call here that takes no type argument.
     */
    suspend fun fetchSettingsWebLinks(): SettingsWebLinksModel {
        val d = api.getWebLinks()
        val legalModels = d.legal_links.map { l ->
            LegalLinkModel(
                key = l.key,
                titleEn = l.title_en,
                titleAr = l.title_ar,
                url = l.url,
            )
        }
        // legalLinks receives a new ArrayList built from the mapped list, so changes to it do not
        // affect legalModels.
        return SettingsWebLinksModel(
            aboutUrl = d.about_url,
            faqUrl = d.faq_url,
            supportUrl = d.support_url,
            termsUrl = d.terms_url,
            privacyUrl = d.privacy_url,
            purchaseUrl = d.purchase_url,
            financialUrl = d.financial_url,
            agencyUrl = d.agency_url,
            legalLinks = ArrayList(legalModels),
        )
    }
}
