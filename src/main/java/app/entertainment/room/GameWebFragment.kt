/*
 * Hosts a browser game in a bottom-sheet dialog: onCreate rebuilds the game entry from the
 * fragment arguments, onViewCreated binds the layout, configures the WebView and its script bridge
 * and then calls loadGame, and onStart expands the sheet and sizes it from the entry's half value.
 * The binding field is shared by nearly every method and is only non-null between onViewCreated
 * and onDestroyView. loadGame records the host it loads in currentHost, which isSameDomain later
 * compares against. The pause, resume and destroy overrides keep WebView timers and teardown in
 * step with the fragment lifecycle.
 */
package app.entertainment.room

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.voice.room.PlatformApiHelper
import app.games.cache.GamesCache
import app.games.cardgame.RoundRectOutlineProvider
import app.dordemex.brokers.BrokerBackPressCallback
import com.solvifen.app.databinding.FragmentBaishunGameBinding
import androidx.core.view.WindowCompat
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import ui.SystemBarUtil
import com.solvifen.app.R
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLEncoder

class GameWebFragment : AppBottomSheetFragment() {

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * fragment reaches STARTED.
     */
    internal val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ViewInsetsListener(this))

    /**
     * Lazy so that requireContext is not called until the cache is first used, after the fragment
     * is attached.
     */
    private val cache by lazy { GamesCache(requireContext().applicationContext) }

    /**
     * Null before onViewCreated and again after onDestroyView, so callers go through ?. or !!.
     */
    var binding: FragmentBaishunGameBinding? = null

    /**
     * Stays 0 when the argument is missing; buildGameUrl falls back to it when no room id is
     * passed.
     */
    private var roomId: Int = 0
    private var game: GameCatalogItemDto? = null

    /**
     * While this is null or blank, isSameDomain returns false for every input.
     */
    private var currentHost: String? = null
    /**
     * showError resets this to false.
     */
    var isLoadFinished: Boolean = false
    private var halfRequest: Int = 0

    // Appends the session query parameters to the game's launch URL.
    fun buildGameUrl(baseUrl: String, uid: String, token: String, roomId: String?, lang: String?): String {
        // A base URL that already has a query string gets the new parameters after "&" instead of
        // starting a second query with "?".
        val separator = if (baseUrl.contains("?")) "&" else "?"
        // A blank or null roomId falls back to the field, so passing "" while the field holds 42
        // sends roomid=42.
        val room = roomId?.takeIf { it.isNotBlank() } ?: this.roomId.toString()
        val language = lang?.takeIf { it.isNotBlank() } ?: "ar-EG"
        // Each value is form-encoded, so reserved characters in the token cannot split or end the
        // query.
        return baseUrl + separator + "uid=" + URLEncoder.encode(uid, "UTF-8") +
            "&token=" + URLEncoder.encode(token, "UTF-8") +
            "&roomid=" + URLEncoder.encode(room, "UTF-8") +
            "&lang=" + URLEncoder.encode(language, "UTF-8")
    }

    // Lower-cased host of the URL, or null when it is blank or cannot be parsed.
    fun extractHost(url: String?): String? = runCatching {
        // Parse failures are caught and turned into null instead of being thrown.
        url?.trim()?.takeIf { it.isNotBlank() }?.let { Uri.parse(it).host?.trim()?.lowercase() }
    }.getOrNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, game stays null and loadGame shows the no-URL error.
        arguments?.let { args ->
            roomId = args.getInt("room_id", 0)
            val gameJson = args.getString("game_json").orEmpty()
            // Malformed JSON is swallowed here, which leaves game null.
            val json = runCatching { JSONObject(gameJson) }.getOrNull()
            // The opt* getters default missing strings to "" and missing ints to 0, so an entry
            // without half later gets the 0.86 height ratio.
            game = json?.let {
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
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is only inflated here; onViewCreated binds it.
        return inflater.inflate(R.layout.fragment_baishun_game, container, false)
    }

    override fun onDestroyView() {
        // The bridge is removed first so the page's script can no longer call into the fragment
        // while teardown runs; apply returns the WebView, so the block below runs only when one
        // exists.
        binding?.display?.apply { runCatching { removeJavascriptInterface("ReactNativeWebView") } }
            ?.let { webView ->
                runCatching { webView.stopLoading() }
                // Loading a blank page stops the game's scripts and media before the view is
                // detached.
                runCatching { webView.loadUrl("about:blank") }
                runCatching { webView.onPause() }
                // WebView timers are shared by every WebView in the process, so they are resumed
                // after onPause rather than left paused for other pages.
                runCatching { webView.resumeTimers() }
                runCatching { webView.clearHistory() }
                runCatching { webView.removeAllViews() }
                // The view is detached from its parent before destroy() is called below.
                runCatching { (webView.parent as? ViewGroup)?.removeView(webView) }
            }
        super.onDestroyView()
        // destroy() runs after super, and the binding is cleared last so later callbacks see null.
        binding?.display?.apply { runCatching { destroy() } }
        binding = null
    }

    override fun onPause() {
        // pauseTimers is process-wide and is undone by resumeTimers in onResume.
        runCatching { binding?.display?.apply { onPause(); pauseTimers() } }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        runCatching { binding?.display?.apply { onResume(); resumeTimers() } }
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog
        // Only a BottomSheetDialog carries the bottom-sheet behavior configured below, so any other
        // dialog is left unstyled.
        if (dialog !is BottomSheetDialog) return

        dialog.window?.let { SystemBarUtil.applyColor(0, it) }
        val behavior = dialog.behavior
        behavior.isHideable = true
        // Wrapped so that a failure here cannot stop the remaining sheet setup.
        runCatching { behavior.isDraggable = false }
        // Together with isHideable, the sheet goes from expanded straight to hidden with no
        // collapsed stop.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // Lets the content draw behind the system bars, so the insets listener below has to keep
        // the page clear of them.
        dialog.window?.let { WindowCompat.setDecorFitsSystemWindows(it, false) }
        // Runs on every start, so the height is recomputed from current display metrics after
        // configuration changes.
        adjustSheetHeight()

        binding?.display?.apply {
            ViewCompat.setOnApplyWindowInsetsListener(this, ViewInsetsListener(this@GameWebFragment))
            // Forces an inset dispatch now instead of waiting for the next layout change.
            ViewCompat.requestApplyInsets(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before loadGame runs, because loadGame dereferences binding with !!.
        val b = FragmentBaishunGameBinding.bind(view)
        binding = b

        (requireDialog() as BottomSheetDialog).onBackPressedDispatcher.addCallback(viewLifecycleOwner, BrokerBackPressCallback(this, 2))

        // dismissAllowingStateLoss avoids the exception that dismiss throws once state has been
        // saved.
        b.closeButton.setOnClickListener { dismissAllowingStateLoss() }

        // showError and the old-Chrome branch of loadGame later replace this listener.
        b.retryButton.setOnClickListener { loadGame() }

        b.display.apply {
            setBackgroundColor(Color.BLACK)

            // Cookies (best-effort)
            runCatching {
                CookieManager.getInstance().setAcceptCookie(true)
                // Third-party cookies are enabled per WebView, so this view has to be passed in.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            }

            webChromeClient = SilentConsoleChromeClient()

            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true

                // These four settings keep the page from reading file: and content: URIs.
                allowFileAccess = false
                allowContentAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false

                // Pop-ups behavior
                javaScriptCanOpenWindowsAutomatically = false
                setSupportMultipleWindows(false)

                PlatformApiHelper.enableSafeBrowsing(this)

                defaultTextEncodingName = "UTF-8"

                // Display and media
                setSupportZoom(false)
                // The page is laid out with its viewport width and then scaled to fit the view.
                useWideViewPort = true
                loadWithOverviewMode = true

                // Lets game audio and video start without a tap.
                mediaPlaybackRequiresUserGesture = false

                // Mixed content
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

                cacheMode = WebSettings.LOAD_DEFAULT
            }

            // JS -> native bridge
            addJavascriptInterface(WebMessageBridge(this@GameWebFragment, this), "ReactNativeWebView")

            webViewClient = MultiPageWebClient(this@GameWebFragment, null, 0)
        }

        // Called last so that the first navigation already runs under the settings, bridge and
        // client set above.
        loadGame()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            // The window resizes for the soft keyboard instead of being covered by it.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
            setCanceledOnTouchOutside(true)
        }

    private fun adjustSheetHeight() {
        // Does nothing until the dialog exists.
        val dialog = dialog as? BottomSheetDialog ?: return

        val dm = resources.displayMetrics

        val screenHeightPx = dm.heightPixels

        val density = dm.density

        // Minimum height of 430 dp in pixels.
        val minCap = (density * 430).toInt()

        // Example: a 2000 px screen at density 2.75 with half 2 gives 0.59 × 2000 = 1180, the 1182
        // px floor wins, and the 1880 px cap is not reached, so the sheet is 1182 px tall.
        val target = run {
            val limit = (screenHeightPx * 0.94f).toInt()
            // Null or non-positive half uses 0.86; 4 and any value above 5 fall through to 0.62.
            val ratio = when (game?.half ?: 0) {
                in Int.MIN_VALUE..0 -> 0.86f
                1 -> 0.80f
                5 -> 0.74f
                2 -> 0.59f
                3 -> 0.60f
                else -> 0.62f
            }
            // Always apply the intended compact height (but never exceed the visible screen).
            maxOf(minCap, (screenHeightPx * ratio).toInt()).coerceAtMost(limit).coerceAtLeast(1)
        }

        // Never let the sheet be taller than screen.
        val h = target

        if (screenHeightPx > 0) {
            String.format("%.3f", h.toFloat() / screenHeightPx.toFloat())
        }

        // Capsule effect + black background:
        dialog.findViewById<FrameLayout>(R.id.sheet_container)?.let { sheet ->
            runCatching {
                sheet.setBackgroundColor(Color.BLACK)
                val radiusPx = 22f * density
                sheet.clipToOutline = true
                sheet.outlineProvider = RoundRectOutlineProvider(radiusPx, 1)

                // A fixed height stops the sheet from growing or shrinking with the page content.
                sheet.updateLayoutParams {
                    height = h
                }
                sheet.requestLayout()
            }
        }

        // Keep the sheet fully expanded in this fixed height.
        dialog.behavior.peekHeight = h
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // Whether the host is the loaded game's host or one of its subdomains.
    fun isSameDomain(url: String?): Boolean {
        // The argument is compared as a whole string against the stored host, so callers have to
        // pass a bare host and not a full URL.
        val host = url?.trim()?.lowercase()?.takeIf { it.isNotBlank() } ?: return false
        val current = currentHost?.trim()?.lowercase()?.takeIf { it.isNotBlank() } ?: return false

        // The leading dot is required, so "cdn.game.com" matches "game.com" but "othergame.com"
        // does not.
        fun matches(h: String, c: String): Boolean = h == c || h.endsWith(".$c")

        return matches(host, current)
    }

    /** The navigation-bar inset below the game page (ViewInsetsListener keeps it current). */
    var bottomInset = 0

    /** Keeps the game page clear of the navigation bar. */
    fun applyBottomInset() {
        // Only the bottom padding changes; the other sides keep their values.
        binding?.display?.updatePadding(bottom = bottomInset)
    }

    /** Back walks the game page's history first and closes the sheet when nothing is left. */
    fun navigateBack() {
        val web = binding?.display
        if (web != null && web.canGoBack()) web.goBack() else dismissAllowingStateLoss()
    }

    fun showError(msg: String) {
        // Does nothing once the view is gone.
        val b = binding ?: return
        isLoadFinished = false
        b.errorText.text = msg
        // The retry button becomes a close button, so the page cannot be reloaded from the error
        // state.
        b.retryButton.setText(R.string.games_close)
        b.retryButton.setOnClickListener {
            // Skips dismissing once the fragment is detached or its state has already been saved.
            if (!isAdded || parentFragmentManager.isStateSaved) return@setOnClickListener
            dismissAllowingStateLoss()
        }
        b.errorBox.visibility = View.VISIBLE
    }

    fun showLoadError(resId: Int) {
        // Falls back to a fixed English message if the resource lookup fails.
        showError(runCatching { getString(resId) }.getOrDefault("The game did not finish loading."))
    }

    fun loadGame() {
        // A null game or missing url gives an empty string and ends in the no-URL error.
        val url = game?.url.orEmpty().trim()
        if (url.isBlank()) {
            showLoadError(R.string.games_error_no_url)
            return
        }

        // Refuse to load on WebView builds older than Chrome 80.
        val context = requireContext()
        // If the user agent cannot be read or holds no version, major is null and loading goes
        // ahead.
        val ua = runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()
        // The first capture group of the shared pattern is read as the major version number.
        val major = ua?.let { app.browser.ChromeVersions.pattern.find(it)?.groupValues?.get(1)?.toIntOrNull() }
        if (major != null && major < 80) {
            showLoadError(R.string.error_old_chrome)

            binding?.let { b ->
                b.retryButton.setText(R.string.browser_update_cta)
                b.retryButton.setOnClickListener {
                    runCatching {
                        // Tries the store app first via its package, then any handler for the same
                        // URI if that launch fails.
                        Intent(Intent.ACTION_VIEW, app.browser.CHROME_PLAY_URI).also {
                            it.setPackage(app.browser.CHROME_PKG)
                        }.let(::startActivity)
                    }.onFailure {
                        runCatching { startActivity(Intent(Intent.ACTION_VIEW, app.browser.CHROME_PLAY_URI)) }
                    }
                }
            }
            return
        }

        // The error box is hidden on every retry before loading again.
        binding!!.errorBox.visibility = View.GONE

        // Tied to the view lifecycle, so the load is cancelled if the view is destroyed before it
        // runs.
        viewLifecycleOwner.lifecycleScope.launch {
            // The host is recorded before loading so that domain checks made during navigation see
            // it.
            currentHost = extractHost(url)

            runCatching { binding!!.display.stopLoading() }
            binding!!.display.loadUrl(url)
        }
    }

}
