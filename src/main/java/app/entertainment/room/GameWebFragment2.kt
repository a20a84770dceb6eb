/*
 * Shows a catalog game in a WebView inside a tall bottom sheet. onCreate rebuilds the game entry
 * from a JSON argument, and onStart sizes the sheet from the entry's half value. onViewCreated
 * configures the WebView and calls loadGame, which fetches the uid and token, records the game
 * URL's host as the allowed host and loads the URL with those values appended. Link navigations,
 * payment URLs from the page and isAllowedPage are all checked against that host, and every check
 * fails until loadGame sets it. A failure at any step shows the error overlay, whose retry button
 * runs loadGame again.
 */
package app.entertainment.room

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import app.games.cache.GamesCache
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solvifen.app.R
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.wallet.WalletActivity
import ui.SystemBarUtil
import databinding.ErrorOverlayBinding
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.games.cardgame.RoundRectOutlineProvider
import app.voice.room.PlatformApiHelper
import java.net.URLEncoder
import java.util.Locale

class GameWebFragment2 : AppBottomSheetFragment() {
    var binding: ErrorOverlayBinding? = null
    private var roomId: Int = 0
    private var game: GameCatalogItemDto? = null
    /**
     * This is the host of the game URL, set by loadGame. It is null until then, which makes
     * isAllowedHost reject every host.
     */
    private var allowedHost: String? = null
    /**
     * Set true only just before the game URL loads, and set false only in showError.
     */
    var isLoading: Boolean = false
    private val repository: GamesCache by lazy {
        GamesCache(requireContext())
    }
    /**
     * Used by the page bridge to open the wallet; the result of the wallet screen is ignored.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
        }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            roomId = args.getInt("room_id", 0)
            val gameJson = args.getString("game_json").orEmpty()
            // Invalid or missing JSON leaves game null, so loadGame shows the unavailable error.
            // Absent keys become empty strings or 0.
            val o = runCatching { JSONObject(gameJson) }.getOrNull()
            game = o?.let {
                GameCatalogItemDto(
                    provider = it.optString("provider"),
                    category = it.optString("category"),
                    game_id = it.optInt("game_id", 0),
                    name = it.optString("name"),
                    img = it.optString("img"),
                    url = it.optString("url"),
                    half = it.optInt("half", 0)
                )
            }
        }
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View = inflater.inflate(R.layout.fragment_game_web, container, false)

    override fun onStart() {
        super.onStart()
        val dlg = dialog as? BottomSheetDialog ?: return
        dlg.window?.let { SystemBarUtil.applyColor(0, it) }
        val behavior = dlg.behavior
        behavior.isHideable = true
        runCatching { behavior.isDraggable = false }
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val ctx = dialog as? BottomSheetDialog ?: return
        val metrics = resources.displayMetrics
        val displayHeight = metrics.heightPixels
        val defHalf = game?.half ?: 0
        // The half value picks the share of screen height: 0 or less gives 0.86, 1 gives 0.80, 2
        // gives 0.59, 3 gives 0.60, 5 gives 0.74, and anything else gives 0.62.
        val targetRatio = when {
            defHalf <= 0 -> 0.86f
            defHalf == 1 -> 0.80f
            defHalf == 5 -> 0.74f
            defHalf == 2 -> 0.59f
            defHalf == 3 -> 0.60f
            else -> 0.62f
        }
        val maxHeight = (displayHeight * 0.94f).toInt()
        val targetHeight = (displayHeight * targetRatio).toInt()
        val compactCap = (430f * metrics.density).toInt()
        // The target height is raised to at least 430 dp and capped at 94% of the screen. For
        // example, a 2000 px screen at density 2.75 with half 2 gives a target of 1180 px, which
        // is below the 1182 px floor, so 1182 px is used. With half 0, the same screen gives 1720
        // px.
        val finalHeight = minOf(maxHeight, maxOf(compactCap, targetHeight)).coerceAtLeast(1)

        val sheet = ctx.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
        if (sheet != null) {
            runCatching {
                sheet.setBackgroundColor(android.graphics.Color.BLACK)
                val radius = 22f * metrics.density
                sheet.clipToOutline = true
                sheet.outlineProvider = RoundRectOutlineProvider(radius, 1)
                val lp = sheet.layoutParams
                lp.height = finalHeight
                sheet.layoutParams = lp
                sheet.requestLayout()
            }
        }
        ctx.behavior.peekHeight = finalHeight
        ctx.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme).apply {
            // Resize mode lets the sheet shrink when the keyboard opens over inputs in the game
            // page.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        val b = ErrorOverlayBinding.bind(view)
        binding = b

        (requireDialog() as BottomSheetDialog).onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back steps through the game page's history first and closes the sheet only
                    // when there is nothing left to go back to.
                    if (b.webView.canGoBack()) {
                        b.webView.goBack()
                        return
                    }
                    dismissAllowingStateLoss()
                }
            }
        )
        b.retryButton.setOnClickListener { loadGame() }
        b.closeButton.setOnClickListener { dismissAllowingStateLoss() }

        b.webView.setBackgroundColor(android.graphics.Color.BLACK)
        runCatching {
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().setAcceptThirdPartyCookies(b.webView, true)
        }
        b.webView.webChromeClient = SilentConsoleChromeClient()

        val webSettings = b.webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.allowFileAccess = false
        webSettings.allowContentAccess = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.javaScriptCanOpenWindowsAutomatically = false
        webSettings.setSupportMultipleWindows(false)
        PlatformApiHelper.enableSafeBrowsing(webSettings)
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.setSupportZoom(false)
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        // The page reaches GameJsBridge under this JavaScript name, and onDestroyView removes it
        // by the same name.
        b.webView.addJavascriptInterface(GameJsBridge(b.webView), "LingxianAndroid")
        b.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Allow only navigations to the allowed host.
                if (url == null) return true
                val host = extractHost(url)
                // Returning true cancels the navigation. So a null URL, a URL without a host, or a
                // host failing isAllowedHost keeps the WebView on its current page.
                return if (isAllowedHost(host)) false else true
            }
        }

        loadGame()
    }

    override fun onPause() {
        runCatching {
            // pauseTimers pauses JavaScript timers for every WebView in the process, so onResume
            // must resume them.
            binding?.webView?.onPause()
            binding?.webView?.pauseTimers()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        runCatching {
            binding?.webView?.onResume()
            binding?.webView?.resumeTimers()
        }
    }

    override fun onDestroyView() {
        // The bridge is removed and the page is blanked while the WebView is still attached. The
        // WebView is then detached from its parent, and destroy runs only after that and after
        // super. The binding is cleared last.
        val web = binding?.webView
        runCatching { web?.removeJavascriptInterface("LingxianAndroid") }
        runCatching { web?.stopLoading() }
        runCatching { web?.loadUrl("about:blank") }
        runCatching { web?.onPause() }
        runCatching { web?.clearHistory() }
        runCatching { web?.removeAllViews() }
        runCatching { (web?.parent as? ViewGroup)?.removeView(web) }
        super.onDestroyView()
        runCatching { web?.destroy() }
        binding = null
    }

    private fun loadGame() {
        // Only the catalog URL is loaded, and its host is the one the navigation filter allows.
        val url = game?.url?.trim().orEmpty()
        // A missing entry or a blank URL fails before any network work starts.
        if (url.isBlank()) {
            showError(R.string.game_unavailable)
            return
        }

        // Throws if called after onDestroyView has cleared the binding.
        val b = checkNotNull(binding)
        b.errorOverlay.visibility = View.GONE
        // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val config = runCatching {
                // A blank provider falls back to a fixed default name, and a room id of 0 or less
                // is passed as null.
                repository.loadGameConfig(game?.provider?.takeIf { it.isNotBlank() } ?: "leadercc", roomId.takeIf { it > 0 })
            }.getOrElse {
                showError(R.string.game_unavailable)
                return@launch
            }

            val host = extractHost(url)
            if (host.isNullOrBlank()) {
                showError(R.string.game_unavailable)
                return@launch
            }
            // From here on, this host and its subdomains pass isAllowedHost. A retry recomputes
            // the host from the same catalog URL.
            allowedHost = host

            val uid = config.uid?.trim().orEmpty()
            val token = config.token?.trim().orEmpty()
            // Both values are required, because buildGameUrl puts them into the query.
            if (uid.isBlank() || token.isBlank()) {
                showError(R.string.game_unavailable)
                return@launch
            }

            isLoading = true
            // Falls back to a fixed tag if the default locale cannot produce one.
            val langParam = runCatching { Locale.getDefault().toLanguageTag() }.getOrElse { "ar-EG" }
            val full = buildGameUrl(url = url, uid = uid, token = token, roomIdParam = roomId.takeIf { it > 0 }?.toString(), langParam = langParam)
            b.webView.loadUrl(full)
        }
    }

    private fun buildGameUrl(
        url: String,
        uid: String,
        token: String,
        roomIdParam: String?,
        langParam: String?
    ): String {
        // A URL that already has a query gets the new parameters after an ampersand. For example,
        // .../play?x=1 becomes .../play?x=1&uid=...
        val separator = if (url.contains("?")) "&" else "?"
        val uidEnc = URLEncoder.encode(uid, "UTF-8")
        val tokenEnc = URLEncoder.encode(token, "UTF-8")
        // Each value is form-encoded, so a space becomes a plus sign. roomid falls back to the
        // roomId field, which is 0 when no room was given.
        val roomEnc = URLEncoder.encode(roomIdParam?.takeIf { !it.isBlank() } ?: roomId.toString(), "UTF-8")
        val langEnc = URLEncoder.encode(langParam?.takeIf { !it.isBlank() } ?: "ar-EG", "UTF-8")
        return "$url${separator}uid=$uidEnc&token=$tokenEnc&roomid=$roomEnc&lang=$langEnc"
    }

    private fun extractHost(url: String?): String? {
        if (url.isNullOrBlank()) return null
        return runCatching { Uri.parse(url.trim()).host?.trim()?.lowercase(Locale.ROOT) }.getOrNull()
    }

    private fun isAllowedHost(host: String?): Boolean {
        val h = host?.trim()?.lowercase(Locale.ROOT).orEmpty()
        if (h.isBlank()) return false
        val allowed = allowedHost?.trim()?.lowercase(Locale.ROOT).orEmpty()
        if (allowed.isBlank()) return false
        // The host must match exactly or be a subdomain. With example.com allowed, cdn.example.com
        // passes, but badexample.com fails, since a dot must come before the allowed name.
        if (h == allowed || h.endsWith(".$allowed")) return true

        return false
    }

    /**
     * Requires an http or https page whose host passes isAllowedHost; a null URL or any other
     * scheme is rejected.
     */
    fun isAllowedPage(view: WebView): Boolean {
        val current = runCatching { view.url }.getOrNull() ?: return false
        val scheme = runCatching { Uri.parse(current).scheme?.lowercase(Locale.ROOT) }.getOrNull()
        if (scheme != "https" && scheme != "http") return false
        return isAllowedHost(extractHost(current))
    }

    internal fun showError(@StringRes messageRes: Int) {
        // The fallback text covers getString failing, for example once the fragment is detached.
        val message = runCatching { getString(messageRes) }.getOrElse { "The game did not finish loading." }
        // Without a view, nothing is shown and isLoading keeps its value.
        val b = binding ?: return
        isLoading = false
        b.errorMessage.text = message
        b.errorOverlay.visibility = View.VISIBLE
    }

    /**
     * Page JavaScript calls these methods on a WebView background thread, not the main thread.
     * That is why work touching views or the fragment is posted.
     */
    private inner class GameJsBridge(private val web: WebView) {
        @JavascriptInterface
        fun getRoomId(): Int = roomId

        @JavascriptInterface
        fun paySmallDefault() {
            // Best-effort: send the user to the wallet's recharge page (the catalog item carries no
            // recharge link), through the sheet's result launcher, on the main thread.
            val ctx = context ?: return
            web.post { runCatching { resultLauncher.launch(WalletActivity.createWalletIntent(ctx)) } }
        }

        @JavascriptInterface
        fun openPayment(orderJson: String) {
            val o = runCatching { JSONObject(orderJson) }.getOrNull() ?: return
            // Takes the first non-blank value of pay_url, url, content.url, content.pay_url and
            // content.payurl, in that order. For example, an order whose only link is
            // content.payurl uses that last key.
            val rawUrl = when {
                o.optString("pay_url").isNotBlank() -> o.optString("pay_url")
                o.optString("url").isNotBlank() -> o.optString("url")
                o.optJSONObject("content")?.optString("url").orEmpty().isNotBlank() -> o.optJSONObject("content")!!.optString("url")
                o.optJSONObject("content")?.optString("pay_url").orEmpty().isNotBlank() -> o.optJSONObject("content")!!.optString("pay_url")
                o.optJSONObject("content")?.optString("payurl").orEmpty().isNotBlank() -> o.optJSONObject("content")!!.optString("payurl")
                else -> null
            }
            if (rawUrl.isNullOrBlank()) return
            // A payment URL loads only if its host passes the same check as page links. Malformed
            // JSON, a missing URL or another host is silently ignored.
            if (!isAllowedHost(extractHost(rawUrl))) return
            openWallet(rawUrl)
        }

        @JavascriptInterface
        fun close(dismiss: Boolean) {
            if (!dismiss) return
            // Posted through the fragment's view, so nothing happens once the view is gone.
            view?.post {
                dismissAllowingStateLoss()
            }
        }

        private fun openWallet(paymentUrl: String) {
            // Keep the entire flow inside this Bottom Sheet WebView.
            web.post { web.loadUrl(paymentUrl) }
        }
    }

}
