package app.settings.ui

import com.solvifen.app.feature.settings.ui.AccountSecurityActivity

/**
 * Unbinds [provider] from the account once the user confirmed it (AccountSecurityActivity's
 * unbind dialog, ChatActionFunction kind 8) and shows the account info the server returns.
 * Failures are reported as a toast; the rendered account info and cache are left unchanged.
 */
internal suspend fun AccountSecurityActivity.unlinkSocialAccount(provider: SocialProvider, userId: Int) {
    try {
        val native = when (provider) {
            SocialProvider.GOOGLE -> viewModel.unlinkGoogle(userId)
            SocialProvider.FACEBOOK -> viewModel.unlinkFacebook(userId)
            SocialProvider.APPLE -> viewModel.unlinkApple(userId)
        }
        render(native)
        cacheAccountInfo(userId, native)
    } catch (ex: Exception) {
        showToast(errorMessage(ex))
    }
}
