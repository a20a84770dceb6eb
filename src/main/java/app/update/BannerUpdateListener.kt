package app.update

import app.network2.AgencyLookupState
import app.ui.anim.BannerHolder

/** A network state listener for a connection banner; kind 1 shows the state on the banner. */
class BannerUpdateListener(val holder: BannerHolder, val kind: Int) : (AgencyLookupState) -> Unit {
    override fun invoke(state: AgencyLookupState) {
        when (kind) {
            1 -> if (!holder.activity.isDestroyed) BannerHolder.bindState(holder, state)
        }
    }
}
