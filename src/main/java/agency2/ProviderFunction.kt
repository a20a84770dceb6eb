package agency2

import com.solvifen.app.feature.dordemex.ui.entry.DordeMexEntryActivity

/** Returns one of three values supplied by [activity], chosen by [kind]. */
internal class ProviderFunction(private val activity: DordeMexEntryActivity, private val kind: Int) : () -> Any? {

    /**
     * Kind 0 reads a(), kind 1 reads d(), and every other kind reads b().
     */
    override fun invoke() = when (kind) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
