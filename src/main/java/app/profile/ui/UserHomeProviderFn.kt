package app.profile.ui

import com.solvifen.app.feature.profile.userhome.UserHomeActivity

internal class UserHomeProviderFn(
    private val activity: UserHomeActivity,
    private val kind: Int,
) : () -> Any? {
    /**
     * Kind 0 calls a and 1 calls d; every other value, negatives included, falls through to b.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.a()
            1 -> activity.d()
            else -> activity.b()
        }
    }
}
