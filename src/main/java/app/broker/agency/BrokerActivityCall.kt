package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity

/**
 * Index selects the activity member to run: 0 calls a(), 1 calls d(), any other value calls b().
 */
internal class BrokerActivityCall(private val activity: DordeMexBrokerActivity, private val index: Int) : Function0<Any?> {
	@Override
	public override fun invoke(): Any? {
		return when (index) {
			0 -> activity.a()
			1 -> activity.d()
			else -> activity.b()
		}
	}
}
