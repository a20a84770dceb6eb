package app.agency.archive

import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity

class ArchiveDetailActivityProvider(
    private val activity: DordeMexArchiveDetailActivity,
    private val index: Int,
) : () -> Any? {
    /**
     * Same mapping as ArchiveActivityProvider: 0 calls a, 1 calls d, else b.
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
