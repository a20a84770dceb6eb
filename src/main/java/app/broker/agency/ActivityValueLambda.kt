package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity

class ActivityValueLambda(private val activity: DordeMexBrokerMembersActivity, private val i: Int) : () -> Any? {
    /**
     * Any index other than 0 or 1 falls through to b().
     */
    override operator fun invoke(): Any? = when (i) {
        0 -> activity.a()
        1 -> activity.d()
        else -> activity.b()
    }
}
