package app.mirolix

import com.solvifen.app.feature.host.ui.HostSupportersActivity

class SupportersActivityFunction(
    private val activity: HostSupportersActivity,
    private val index: Int
) : Function0<Any> {
    /**
     * Any index other than 0 or 1 falls through to b().
     */
    override fun invoke(): Any = when (index) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
