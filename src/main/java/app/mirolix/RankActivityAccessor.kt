package app.mirolix

import com.solvifen.app.feature.host.ui.AgencyRankActivity

/**
 * Kind 0 reads a(), kind 1 reads d(), and every other kind falls back to b().
 */
class RankActivityAccessor(val activity: AgencyRankActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (this.kind) {
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
    }
}
