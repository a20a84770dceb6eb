/*
 * Fetches the owning fragment's provider config and loads the game URL built from it into that
 * fragment's WebView. Any failure shows a load error instead. It reads the owner's roomId and
 * binding, and writes the owner's currentHost.
 */
package app.entertainment.room

import android.os.SystemClock
import app.session2.BalanceManager
import app.util3.AppUtils

/**
 * Continuation for [GameWebFragment.loadGame].
 *
 * Refreshes the balance (errors ignored), fetches the fudo provider config and loads the
 * game URL into the WebView. Any failure shows a load error instead.
 */
internal class GameLaunchContinuation(val owner: GameWebFragment,
    private val providerId: String
) : SuspendTask <Unit> {

    /**
     * Builds a fresh instance with the same owner and providerId, carrying value as
     * previousResult.
     */
    override fun create(value: Any?): SuspendTask <Unit> {
        return GameLaunchContinuation(
            owner, providerId
        ).also { it.previousResult = value }
    }

    override suspend fun invokeSuspend(result: Any?) {
        AppUtils.throwIfFailure(result)
        try {
            val ctx = owner.context?.applicationContext ?: owner.getHostContext()?.applicationContext
            if (ctx != null) {
                try { BalanceManager.fetchBalance(ctx, "fudo.provider_config",
                                 suppressError = false) } catch (_: Throwable) {}
            }
            // Non-positive room ids are sent as null, so 0 or -1 gives roomId = null.
            val roomIdInt = owner.roomId.takeIf { it > 0 }
            val resp = owner.lazyFeature.value.api.fetchProviderConfig(
                provider = "fudo",
                roomId = roomIdInt,
                version = owner.lazyFeature.value.appVersion,
            )
            val cfg = (resp).config
            // A missing config, or a blank uid or token, stops here before any URL is built.
            if (cfg == null || cfg.uid.isNullOrBlank() || cfg.token.isNullOrBlank()) {
                owner.showLoadError(2131887221)
                return
            }
            val url = GameWebFragment.buildGameUrl(
                owner,
                providerId = providerId,
                uid = cfg.uid,
                token = cfg.token,
                roomIdRaw = cfg.roomId,
                lang = cfg.lang,
            )
            // The parsed host is stored on owner even when blank, and the check below then rejects
            // it.
            owner.currentHost = GameWebFragment.parseHost(url)
            if (owner.currentHost.isNullOrBlank()) {
                owner.showLoadError(2131887223)
                return
            }
            // Any load in progress is stopped first, and a failure there is ignored so the new URL
            // still loads.
            owner.runCatching { owner.binding.webView.stopLoading() }
            SystemClock.elapsedRealtime()
            owner.binding.webView.loadUrl(url)
        } catch (_: Exception) {
            // An exception from the config fetch, the URL build or the load shows the same error
            // as a missing config.
            owner.showLoadError(2131887221)
        }
    }

}
