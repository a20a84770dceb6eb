package app.dordemex.brokers

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity

class BrokerActivityThunk(

    val activity: DordeMexMembersOfBrokerActivity,

    val kind: Int,

) : () -> Any {



    /**
     * Any kind other than 0 or 1 falls through to b().
     */
    override fun invoke(): Any = when (kind) {

        0 -> activity.a()

        1 -> activity.d()

        else -> activity.b()

    }

}
