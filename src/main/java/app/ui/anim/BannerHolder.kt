package app.ui.anim

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.core.refresh.NetworkStateListeners
import app.network2.AgencyLookupState
import app.update.BannerUpdateListener
import com.solvifen.app.R
import kotlinx.coroutines.awaitCancellation

/**
 * The connection banner of one screen: shown while the network is offline or limited, hidden
 * otherwise. A tap runs [actionHandler].
 */
class BannerHolder(val activity: Activity, val view: TextView) {
    @JvmField
    var actionHandler: (() -> Any?)? = null

    init {
        view.visibility = View.GONE
        view.setOnClickListener { actionHandler?.invoke() }
    }

    /** Lives as long as the screen's scope; when that ends, this banner's network listener is removed. */
    suspend fun observe() {
        try {
            awaitCancellation()
        } finally {
            NetworkStateListeners.listeners.removeAll { it is BannerUpdateListener && it.holder === this }
        }
    }

    companion object {
        @JvmStatic
        fun bindState(holder: BannerHolder, state: AgencyLookupState) {
            val view = holder.view
            when (state) {
                AgencyLookupState.OFFLINE -> view.setText(R.string.banner_offline)
                AgencyLookupState.LIMITED -> view.setText(R.string.banner_limited)
                else -> {
                    view.visibility = View.GONE
                    return
                }
            }
            view.visibility = View.VISIBLE
        }
    }
}
