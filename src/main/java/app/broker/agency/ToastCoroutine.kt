/*
 * Collects the view model's messages into a ToastAction built on the activity's status bar
 * controller; the collection never returns normally.
 */
package app.broker.agency

import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import app.agency.archive.ToastAction

internal suspend fun DordeMexBrokerEarningsActivity.toastCoroutine(): Nothing =
	viewModel.messages.collect(ToastAction(statusBarController, 1))
