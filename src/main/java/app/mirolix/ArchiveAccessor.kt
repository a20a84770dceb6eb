package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity

/**
 * Index 0 calls a() and 1 calls d(). Any other index, negative included, calls b().
 */
internal class ArchiveAccessor(private val activity: MiroLixArchiveActivity, private val index: Int) : () -> Any? {
        override fun invoke() = when (index) {
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
    }
