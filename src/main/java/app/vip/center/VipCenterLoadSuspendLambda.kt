package app.vip.center

import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.CoroutineScope

/** Collects the view model's state flow into the activity. */
internal suspend fun CoroutineScope.collectVipCenterState(activity: VipCenterActivity) {
  VipCenterActivity.initialTabIndex
  val viewModel = activity.viewModel
  val chatScreenRefs = VipCenterEventCollector(activity, 0)
  // VipCenterEventCollector with selector 0 handles state values; collect suspends until the calling scope
  // is cancelled.
  viewModel.readOnlyState.collect(chatScreenRefs)
}
