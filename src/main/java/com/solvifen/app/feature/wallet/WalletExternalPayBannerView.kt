package com.solvifen.app.feature.wallet

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.solvifen.app.R

/**
 * The wallet's external payment banner (activity_wallet's `external_pay_banner`): a tappable
 * strip naming the transfer page it opens. WalletActivity gives it the tap action with
 * [setOnTapAction] (WalletLazyProvider kind 1, which opens the external recharge page).
 */
class WalletExternalPayBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var tapAction: (() -> Any?)? = null

    /** The action a tap runs, or null. */
    val onBannerClick: (() -> Any?)?
        get() = tapAction

    init {
        val label = TextView(context)
        label.setText(R.string.wallet_transfer)
        label.gravity = Gravity.CENTER
        val padding = (12 * resources.displayMetrics.density).toInt()
        label.setPadding(padding, padding, padding, padding)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        isClickable = true
        setOnClickListener { onBannerClick?.invoke() }
    }

    fun setOnTapAction(action: (() -> Any?)?) {
        tapAction = action
    }
}
