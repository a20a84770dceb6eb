package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerActivity

/**
 * Index selects the activity member to run: 0 the view model factory, 1 the store, any other value the creation extras.
 */
internal class BrokerActivityCall(private val activity: DordeMexBrokerActivity, private val index: Int) : Function0<Any?> {
	@Override
	public override fun invoke(): Any? {
		return when (index) {
			0 -> activity.defaultViewModelProviderFactory
			1 -> activity.viewModelStore
			else -> activity.defaultViewModelCreationExtras
		}
	}
}
