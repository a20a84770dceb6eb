package app.mirolix

import com.solvifen.app.feature.host.ui.HostEarningsActivity

/**
 * Index 0 calls a() and 1 calls d(). Any other index, negative included, calls b().
 */
internal class EarningsAccessor(private val activity: HostEarningsActivity, private val index: Int) : () -> Any? {
        override fun invoke() = when (index) {
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
    }
