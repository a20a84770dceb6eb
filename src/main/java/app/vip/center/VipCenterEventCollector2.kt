/*
 * Turns the VIP center's one-time events into UI: short toasts, a notice dialog offering a
 * recharge, and a confirm dialog for a level change. Every mode takes the same branch, casting
 * each emitted value to VipEvent. The level-change dialog reads the view model's state at the
 * moment the event arrives. If that state is not Success, the event is dropped without any
 * message. Buttons that act dismiss their dialog before calling the screen.
 */
package app.vip.center

import android.view.LayoutInflater
import android.widget.Toast
import com.solvifen.app.databinding.DialogVipLevelChangeBinding
import com.solvifen.app.databinding.DialogVipNoticeBinding
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * VipCenterEventCollector's one-time-event arm (any mode but 0) of another version:
 * the VIP center's toasts, notice and level-change dialogs. The view model's events are
 * `VipCenterEvent` (`Toast`), which the screen shows itself; `VipEvent`, `DialogVipLevelChangeBinding`,
 * `DialogVipNoticeBinding`, the screen's `createDialog`/`openRecharge`/`onLevelChangeConfirmed` and the
 * view model's `uiState` stand nowhere, and nothing builds the collector with such a mode. Kept out
 * of the build, under its own name so the two never meet.
 */
internal class VipCenterEventCollector2(
    private val activity: VipCenterActivity,
    private val mode: Int,
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        when (mode) {
            else -> {
                // A value that is not a VipEvent throws ClassCastException and ends the
                // collection.
                when (val event = value as VipEvent) {
                    is VipEvent.ShowToast -> {
                        Toast.makeText(activity, event.message, Toast.LENGTH_SHORT).show()
                    }
                    VipEvent.ShowNoticeDialog -> {
                        val dialogBinding = DialogVipNoticeBinding.inflate(LayoutInflater.from(activity))
                        val dialog = activity.createDialog(dialogBinding.root)
                        dialogBinding.btnCancel.setOnClickListener { dialog.dismiss() }
                        dialogBinding.btnRecharge.setOnClickListener {
                            dialog.dismiss()
                            activity.openRecharge()
                        }
                        dialog.show()
                    }
                    is VipEvent.ConfirmLevelChange -> {
                        // The center is captured once, here, and the confirm button later passes
                        // this same snapshot.
                        val center  = (activity.viewModel.uiState.value as? VipCenterState.Success)?.center
                        val levelId = event.levelId
                        if (center != null) {
                            val dialogBinding = DialogVipLevelChangeBinding.inflate(LayoutInflater.from(activity))
                            // 未指定名称时取用户当前等级名
                            val levelName = event.levelName
                                ?: center.levels.firstOrNull { it.id == center.user.vip_level_id }?.name?.replace(" ", "")
                                ?: "VIP${center.user.vip_level_id}"
                            // Example: a matching level named "VIP Gold" shows as "VIPGold". With
                            // no matching level, a user level id 3 shows as "VIP3".
                            dialogBinding.tvMessage.text = activity.getString(com.solvifen.app.R.string.vip_level_change_confirm, levelName)
                            val dialog = activity.createDialog(dialogBinding.root)
                            dialogBinding.btnClose.setOnClickListener { dialog.dismiss() }
                            dialogBinding.btnConfirm.setOnClickListener {
                                dialog.dismiss()
                                // levelId and center are the values from when the dialog was
                                // built, even if the state changed while it was open.
                                activity.onLevelChangeConfirmed(levelId, center)
                            }
                            dialog.show()
                        }
                    }
                    is VipEvent.ShowResultToast -> {
                        // event.success picks the success or the failure format. Both formats take
                        // the title first, then the detail.
                        val message = activity.getString(
                            if (event.success) com.solvifen.app.R.string.vip_result_success_fmt
                            else com.solvifen.app.R.string.vip_result_failure_fmt,
                            event.title,
                            event.detail,
                        )
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
