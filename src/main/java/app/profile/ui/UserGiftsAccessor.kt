package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserGiftsActivity

/**
 * Returns one of the activity's providers, chosen by [kind].
 */
internal class UserGiftsAccessor(
    private val activity: UserGiftsActivity,
    private val kind: Int,
) : () -> Any? {
    /**
     * Kind 0 and 1 select a and d; every other value falls back to b.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
