package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity

class ArchiveActivityProvider(
    private val activity: DordeMexArchiveActivity,
    private val index: Int,
) : () -> Any? {
    /**
     * Index 0 calls a, 1 calls d; any other index falls back to b.
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
