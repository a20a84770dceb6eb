package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity

/**
 * Index 0 gives the view model factory, 1 the store; every other index, including negatives, the creation extras.
 */
internal class EarningsActivityCall(private val activity: DordeMexBrokerEarningsActivity, private val index: Int) : Function0<Any?> {
	@Override
	public override fun invoke(): Any? {
		return when (index) {
			0 -> activity.defaultViewModelProviderFactory
			1 -> activity.viewModelStore
			else -> activity.defaultViewModelCreationExtras
		}
	}
}
