package app.vip.center

import com.solvifen.app.feature.vip.ui.VipCenterActivity

class VipCenterGetterLambda(
    private val activity: VipCenterActivity,
    private val invokeMode: Int,
) : Function0<Any?> {
    /**
     * Any mode other than 0 or 1 falls through to b().
     */
    override fun invoke(): Any? = when (invokeMode) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
