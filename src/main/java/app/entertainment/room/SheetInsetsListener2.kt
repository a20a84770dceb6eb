/*
 * Handles the return from the wallet activity. Once the sheet is still attached, it refetches and
 * checks the game config on the sheet's view lifecycle scope, then reloads the lobby page or sends
 * the page to a saved return location. It shares the sheet's state: gameConfig, currentUrl,
 * loadState, pendingCheckAt, errorJob and the three pendingReturn fields. Those saved fields are
 * read and then cleared before any navigation starts.
 */
package app.entertainment.room

import android.os.SystemClock
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * SheetInsetsListener's wallet return of another version: it refetches a game
 * config with `url`/`uid`/`token` (`repository.loadGameConfig()`, which no games repository of this
 * version holds; the Baishun config has none of these fields) and navigates a lobby page by
 * `typeChooseName` and saved `pendingReturnUrl`/`Sid`/`Cid`, members the Baishun sheet does not hold.
 * Nothing builds this class; kept out of the build for good.
 */
class SheetInsetsListener2(
    private val fragment: BaishunGameSheet
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // Without this check, reading viewLifecycleOwner of a sheet that has no view would throw.
        if (!fragment.isAdded) return

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            with(fragment) {
                // Checked again because the coroutine runs later, and by then the sheet may have
                // been removed.
                if (!isAdded) return@launch
                // Keeps whether any config existed before this refetch.
                val prev = gameConfig
                // If the fetch fails, the return ends with a toast and leaves both gameConfig and
                // the page untouched.
                val config = runCatching { repository.loadGameConfig() }.getOrElse {
                    showToast("Please verify your details before accessing wallet.")
                    return@launch
                }
                // A config with a bad base URL, a uid of zero or less, or a blank token is
                // rejected before it can replace the stored one.
                if (!isValidBaseUrl(config.url) || config.uid <= 0 || config.token.isBlank()) {
                    showToast("Please verify your details before accessing wallet.")
                    return@launch
                }
                gameConfig = config
                // The new config is stored first, so a sheet with no earlier config still keeps
                // it, but it reports an error and does not navigate.
                if (prev == null) {
                    baishunLingxianError("Please verify your details before accessing wallet.")
                    return@launch
                }
                if (!isAllowedUrl(currentUrl)) {
                    baishunLingxianError("Please verify your details before accessing wallet.")
                    return@launch
                }

                // Only the "assets" choice counts as the lobby.
                val inLobby = typeChooseName == "assets"
                if (inLobby) {
                    // Re-jump to the same lobby (sid/cid) to trigger the page internal refresh and avoid picking another lobby.
                    lastUrlKey = buildConfigJson(config)
                    val url = buildUrl(config)
                    currentUrl = url
                    // Treats the navigation as a fresh load and cancels any error job left from
                    // the page before.
                    loadState = BaishunGameSheet.LoadState.READY
                    pendingCheckAt = SystemClock.elapsedRealtime()
                    errorJob?.cancel()
                    errorJob = null
                    binding?.list?.visibility = View.GONE

                    // True only when nothing was saved. In that case the whole URL is reloaded; if
                    // any of the three values was saved, the page is moved by script instead.
                    val reloadSame = pendingReturnUrl.isNullOrBlank() &&
                        pendingReturnSid == null &&
                        pendingReturnCid == null
                    // Cleared before navigating, so a later return cannot reuse them.
                    pendingReturnUrl = null
                    pendingReturnSid = null
                    pendingReturnCid = null

                    if (reloadSame) {
                        binding?.webView?.loadUrl(url)
                    } else {
                        // The script is posted to the WebView, and JSONObject.quote makes the URL
                        // a valid JavaScript string. replace keeps the old entry out of history;
                        // if replace throws, the script assigns href instead.
                        binding?.webView?.post {
                            binding?.webView?.evaluateJavascript(
                                "(function(){try{window.location.replace(${JSONObject.quote(url)});}catch(e){window.location.href=${JSONObject.quote(url)};}})();",
                                null
                            )
                        }
                    }
                    trackEvent("baishun.wallet_return", true, "mode" to "same")
                    return@launch
                }

                // Outside the lobby with nothing saved, the page stays as it is and only the no-op
                // event is tracked.
                if (pendingReturnUrl.isNullOrBlank() && pendingReturnSid == null && pendingReturnCid == null) {
                    trackEvent("baishun.wallet_return_noop", true)
                    return@launch
                }

                // A saved sid or cid takes precedence over the one parsed from the saved URL. For
                // example, with no saved values and a URL ending "?sid=5&cid=2", buildReturnUrl
                // gets sid 5 and cid 2.
                val sid = pendingReturnSid ?: extractQueryInt(pendingReturnUrl, "sid")
                val cid = pendingReturnCid ?: extractQueryInt(pendingReturnUrl, "cid")
                pendingReturnUrl = null
                pendingReturnSid = null
                pendingReturnCid = null
                val returnUrl = buildReturnUrl(config, sid = sid, cid = cid)
                currentUrl = returnUrl
                loadState = BaishunGameSheet.LoadState.READY
                pendingCheckAt = SystemClock.elapsedRealtime()
                errorJob?.cancel()
                errorJob = null
                binding?.list?.visibility = View.GONE

                // Navigate via JS so the single-page app handles the hash change.
                binding?.webView?.post {
                    binding?.webView?.evaluateJavascript(
                        "(function(){try{window.location.replace(${JSONObject.quote(returnUrl)});}catch(e){window.location.href=${JSONObject.quote(returnUrl)};}})();",
                        null
                    )
                }
                trackEvent("baishun.wallet_return", true, "mode" to "back")
            }
        }
    }
}
