/*
 * Shows and hides a status banner with an icon, a text and an optional action button, fading it in
 * or out over 180 ms. A banner shown without an action hides itself after 3500 ms. Each show, each
 * hide and detaching the view cancel that pending auto-hide. The banner's bottom margin is kept
 * above the system bars, and closeConnection closes and clears any held OkHttp response.
 */
package app.agency

import okhttp3.Request
import okhttp3.Response
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.solvifen.app.R
import agency.ConnectivityState
import agency.NetworkError
import app.buffer.AgeCalculator
import app.ui.binding.ImageTextRowBinding
import ui.StatusBannerBinding

class StatusBarController(private val bannerBinding: StatusBannerBinding) {
    /**
     * The agency screens hand in the banner as the image-text row that
     * ImageTextRowBinding.bindPrimary binds: its title is the banner's action, its subtitle the text.
     */
    constructor(row: ImageTextRowBinding) : this(StatusBannerBinding(row.root, row.icon, row.subtitle, row.title))

    private val banner: LinearLayout = bannerBinding.root
    private val hideBannerRunnable = Runnable { hideBanner() }
    private var onClick: (() -> Unit)? = null
    private var resumeRestRunnable: Request? = null
    private var connection: Response? = null

    init {
        // The layout margin is read once, so each inset pass adds the inset to the original margin
        // rather than to the last result: a margin of 16 and an inset of 48 always give 64.
        val bottomMargin = (banner.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        // Keeps the banner above the system bars on top of its own layout margin.
        ViewCompat.setOnApplyWindowInsetsListener(banner) { view, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.bottomMargin = bottomMargin + bottomInset
            }
            insets
        }
        bannerBinding.action.setOnClickListener { onClick?.invoke() }
        banner.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            // A pending auto-hide is dropped so it does not run on a banner that has left its
            // window.
            override fun onViewDetachedFromWindow(v: View) {
                banner.removeCallbacks(hideBannerRunnable)
            }
        })
    }

    fun hideBanner() {
        // With onClick cleared, hideBannerIfShown does nothing until a banner with an action is
        // shown again.
        onClick = null
        banner.removeCallbacks(hideBannerRunnable)
        if (banner.visibility == View.VISIBLE) {
            banner.animate().alpha(0f).setDuration(180).withEndAction { banner.visibility = View.GONE }.start()
        }
    }

    fun showBanner(
        style: BannerStyle,
        text: String,
        onClick: (() -> Unit)?,
    ) {
        this.onClick = onClick
        bannerBinding.icon.setImageResource(style.iconRes)
        bannerBinding.icon.imageTintList = android.content.res.ColorStateList.valueOf(
            banner.context.getColor(style.tintRes),
        )
        bannerBinding.subtitle.text = text
        bannerBinding.action.visibility = if (onClick != null) View.VISIBLE else View.GONE
        banner.removeCallbacks(hideBannerRunnable)
        // Cancelling a running fade-out keeps its end action from setting GONE on the banner being
        // shown now.
        banner.animate().cancel()
        banner.visibility = View.VISIBLE
        banner.animate().alpha(1f).setDuration(180).start()
        // A banner without an action dismisses itself.
        if (onClick == null) {
            banner.postDelayed(hideBannerRunnable, 3500)
        }
    }

    fun showOfflineBanner(onClick: (() -> Unit)?) {
        showBanner(
            style = BannerStyle.OFFLINE,
            text = banner.context.getString(R.string.status_offline_banner),
            onClick = onClick,
        )
    }

    fun showError(error: ConnectivityState) {
        // Only a NetworkError gets the offline style, and every other state gets the failed style;
        // error banners carry no action, so they hide themselves.
        val style = if (error is NetworkError) BannerStyle.OFFLINE else BannerStyle.FAILED
        val context = banner.context
        showBanner(style, AgeCalculator.getErrorMessage(context, error), null)
    }

    fun closeConnection() {
        resumeRestRunnable = null
        // A second call finds connection null and closes nothing.
        connection?.close()
        connection = null
    }

    fun hideBannerIfShown() {
        // Only a banner with an action is hidden here; a banner without one is left to its own
        // timer.
        if (onClick != null) hideBanner()
    }
}
