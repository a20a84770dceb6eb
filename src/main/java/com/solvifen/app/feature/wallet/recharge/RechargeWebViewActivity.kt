/*
 * Shows a payment page in a WebView and reports its outcome back to the caller. onCreate builds
 * the Binding, turns on JavaScript, registers RechargeJsBridge as "AndroidRecharge" and then loads
 * the intent's url. If the url is blank or there is no network, it shows an error card instead.
 * Page events come in through openChat and handleRechargeEvent, and handleRechargeEvent sets
 * paymentCompleted and resultDelivered before it dispatches. showError and onDestroy both rely on
 * binding, so binding must be assigned before any of them runs.
 */
package com.solvifen.app.feature.wallet.recharge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.dordemex.brokers.BrokerBackPressCallback
import app.entertainment.room.MultiPageWebClient
import app.image.webp.DispatchRunnable
import app.media.support.TouchActionListener
import app.recharge.NoOpGestureListener
import app.recharge.OpenChatRequest
import app.recharge.RechargeBridgeEvent
import app.recharge.RechargeClickListener
import app.recharge.RechargeJsBridge
import app.region.coroutine.DialogClickListener
import com.solvifen.app.R

/**
 * The recharge page: loads the payment link the wallet passes ("url", shown under "title"), keeps
 * navigation on the payment hosts, and hands the page's outcome back to the wallet as this
 * activity's result ("recharge.outcome", "recharge.diamonds", "recharge.credited_balance",
 * "recharge.notice_sn").
 */
class RechargeWebViewActivity : AppCompatActivity() {

    companion object {
        /** Hosts whose https pages load in place: the payment checkout. */
        @JvmField
        val ALLOWED_HOSTS: Set<String> = setOf("checkout.stripe.com")

        /** Event types of the page's bridge that end the recharge. */
        @JvmField
        val RECHARGE_OUTCOMES: Set<String> = setOf("recharge.completed", "recharge.cancelled", "recharge.failed")

        /**
         * Returns false once finish() has been called or the activity has been destroyed;
         * showLoadErrorDialog uses it to skip building a dialog for a window that is going away.
         */
        @JvmStatic
        fun isAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

        @JvmStatic
        fun isAllowedPaymentUrl(uri: Uri): Boolean {
            // A URI without a host becomes "", which matches no entry, so such URIs are refused.
            val host = (uri.host ?: "").lowercase()
            // Accepts the host itself or any subdomain: "checkout.stripe.com" and
            // "pay.checkout.stripe.com" pass, but "xcheckout.stripe.com" fails because the suffix
            // has to begin with a dot.
            return ALLOWED_HOSTS.any { host == it || host.endsWith(".$it") }
        }
    }

    /**
     * onCreate passes the same CoordinatorLayout as both root and coordinator; showError adds its
     * error cards to coordinator.
     */
    class Binding(
        val root: CoordinatorLayout,
        val coordinator: CoordinatorLayout,
        val webView: WebView,
        val backButton: View,
        val titleText: TextView,
    )

    /**
     * Assigned in onCreate before any other member reads it; onDestroy checks isInitialized before
     * touching it.
     */
    lateinit var binding: Binding
    /**
     * onDestroy removes every callback and message pending on this handler, so nothing posted here
     * runs after the activity is gone.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /** Set once the page's outcome was handled, so later bridge events are ignored. */
    var finished = false
    var paymentStarted = false
    var paymentCompleted = false
    /**
     * Set to true before the recharge event is dispatched.
     */
    var resultDelivered = false
    var isStripeCheckout = false
    /**
     * The url loaded in onCreate; it stays null when onCreate showed the error card instead.
     */
    var lastUrl: String? = null
    /**
     * The error card currently shown, kept so that showError can remove it before adding a new
     * one.
     */
    var errorView: View? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent because it becomes the content view; the cast requires the
        // layout's root to be a CoordinatorLayout.
        val root = layoutInflater.inflate(R.layout.activity_recharge_web_view, null) as CoordinatorLayout
        binding = Binding(
            root,
            root,
            root.findViewById(R.id.webView),
            root.findViewById(R.id.btnBack),
            root.findViewById(R.id.tvTitle),
        )
        setContentView(root)
        binding.titleText.text = intent.getStringExtra("title").orEmpty()
        binding.backButton.setOnClickListener(RechargeClickListener(this, 0))
        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BrokerBackPressCallback(this, 10))

        val webView = binding.webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The page reaches the bridge under the name "AndroidRecharge"; destroyWebView removes
        // that same name.
        webView.addJavascriptInterface(RechargeJsBridge(this), "AndroidRecharge")
        webView.webViewClient = MultiPageWebClient(this, null, 4)
        // Long presses are swallowed, so no selection or context menu opens over the payment page.
        webView.setOnTouchListener(TouchActionListener(GestureDetector(this, NoOpGestureListener()), 2))
        webView.isLongClickable = false

        val url = intent.getStringExtra("url")
        // A null, empty or whitespace-only url, or no network with internet capability, shows the
        // error card and returns before anything loads. In that case lastUrl stays null and
        // paymentStarted stays false.
        if (url.isNullOrBlank() || !isNetworkAvailable()) {
            showError(getString(2131890458), getString(2131890457))
            return
        }
        lastUrl = url
        paymentStarted = true
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        // Skipped when binding was never assigned, so onDestroy cannot throw on the lateinit.
        if (::binding.isInitialized) destroyWebView(binding.webView)
        // A null token removes all callbacks and messages, whatever their token.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun openChat(request: OpenChatRequest) {
        DispatchRunnable(this, 26, request).run()
    }

    fun handleRechargeEvent(event: RechargeBridgeEvent) {
        // Only "recharge.completed" sets this to true; "recharge.cancelled", "recharge.failed" or
        // any other outcome sets it back to false.
        paymentCompleted = event.outcome == "recharge.completed"
        resultDelivered = true
        DispatchRunnable(this, 27, event).run()
    }

    fun isNetworkAvailable(): Boolean {
        // A missing service, no active network or no capabilities all count as offline.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Checks only that the network declares internet capability, not that it has been
        // validated.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Covers the page with an error card whose button retries the last page. */
    fun showError(title: String, message: String) {
        // Removes the previous card from its parent, so repeated calls leave a single card.
        errorView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        // Uses coordinator for layout params without attaching; the card is added at the top of
        // the coordinator's children further down.
        val view = LayoutInflater.from(this).inflate(R.layout.view_recharge_error, binding.coordinator, false)
        view.findViewById<TextView>(R.id.tvErrorTitle).text = title
        view.findViewById<TextView>(R.id.tvErrorMessage).text = message
        view.findViewById<View>(R.id.btnRetry).setOnClickListener(RechargeClickListener(this, 1))
        binding.coordinator.addView(view)
        errorView = view
    }

    /** Tells that the page failed to load; closing it cancels the recharge. */
    fun showLoadErrorDialog(title: String, message: String) {
        if (!isAlive(this)) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, DialogClickListener(this, 6))
            .show()
    }

    /**
     * Stops loading and unregisters the bridge first, then detaches the view from its parent
     * before destroy(), so the WebView is out of the view tree when it is torn down.
     */
    fun destroyWebView(view: WebView) {
        view.stopLoading()
        view.removeJavascriptInterface("AndroidRecharge")
        (view.parent as? ViewGroup)?.removeView(view)
        view.destroy()
    }
}
