package app.vip.center

import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.CoroutineScope

/** Collects the view model's one-off events into the activity. */
internal suspend fun CoroutineScope.collectVipCenterEvents(activity: VipCenterActivity) {
  VipCenterActivity.initialTabIndex
  val viewModel = activity.viewModel
  val chatScreenRefs = ChatScreenRefs(activity, 1)
  // Selector 1 routes each event to the activity's event handling rather than state rendering;
  // collection ends only with the scope.
  viewModel.eventsAlias.collect(chatScreenRefs)
}
