package app.mirolix

import com.solvifen.app.feature.host.ui.MiroLixActivity

/** Returns the activity value chosen by [index]. */
private class MiroLixProvider(
    private val activity: MiroLixActivity,
    private val index: Int,
) : () -> Any? {
    /**
     * Index 0 and 1 map to fixed values; every other index falls to b().
     */
    override fun invoke(): Any? = when (index) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
