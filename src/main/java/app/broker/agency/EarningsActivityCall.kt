package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity

/**
 * Index 0 runs a(), 1 runs d(); every other index, including negatives, runs b().
 */
internal class EarningsActivityCall(private val activity: DordeMexBrokerEarningsActivity, private val index: Int) : Function0<Any?> {
	@Override
	public override fun invoke(): Any? {
		return when (index) {
			0 -> activity.a()
			1 -> activity.d()
			else -> activity.b()
		}
	}
}
