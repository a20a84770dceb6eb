/*
 * Handles clicks on the gift sheet's controls, chosen by a fixed kind number. Kind 0 builds the
 * quantity menu, kind 1 builds the target-mode menu, kinds 2 and 3 close the sheet, and any other
 * kind opens the wallet. The menu entries hand their actions to SeatActionCallback.
 */
package app.voice.room

import com.solvifen.app.R
import android.view.View
import app.ui.dialog.PopupMenuItem
import app.ui.dialog.PopupHelper
import app.ui.dialog.PopupPlacement
import com.solvifen.app.feature.wallet.WalletActivity

internal class GiftPanelClickListener(
    private val owner: GiftBottomSheet,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // Quantity dropdown: custom entry, then the presets sorted by count,
                // or fixed fallback counts when there are no presets.
                if (owner.isAdded) {
                    // Skipped when the sheet is not added, so no menu is built against a detached
                    // sheet.
                    owner.collapseInputs()
                    val items = mutableListOf<PopupMenuItem>()
                    items.add(PopupMenuItem(owner.getString(R.string.gift_qty_custom), SeatActionCallback(owner, 3)))
                    // Sorted ascending by num, and entries with num 0 or less are skipped below.
                    // For example, presets 10, 0 and 3 become items 3 and 10 after the custom
                    // entry.
                    val presets = AudioState.memberList.sortedBy { it.num }
                    if (presets.isNotEmpty()) {
                        presets.forEach { g ->
                            val n = g.num
                            if (n > 0) {
                                // A blank or whitespace-only title falls back to the formatted
                                // count text.
                                val label = g.title.trim().ifEmpty { owner.getString(R.string.gift_qty_item, n.toString()) }
                                items.add(PopupMenuItem(label) { owner.setQuantity(n) })
                            }
                        }
                    } else {
                        // These counts keep their listed descending order, unlike the ascending
                        // presets.
                        listOf(777, 555, 77, 17, 7, 1).forEach { n ->
                            items.add(
                                PopupMenuItem(
                                    owner.getString(R.string.gift_qty_item, n.toString())
                                ) { owner.setQuantity(n) }
                            )
                        }
                    }
                    PopupHelper.showPopup(owner.qtyPicker, items)
                }
            }

            1 -> {
                // Target selector popup
                if (owner.isAdded) {
                    // Set to open before the popup shows; the popup's onDismiss
                    // (SeatActionCallback kind 2) collapses the arrow again.
                    owner.setTargetPickerOpen(open = true)
                    val items = mutableListOf<PopupMenuItem>()
                    items.add(
                        PopupMenuItem(owner.getString(R.string.gift_panel_target_giftwall), SeatActionCallback(owner, 0))
                    )
                    items.add(
                        PopupMenuItem(owner.getString(R.string.gift_panel_target_giftroom), SeatActionCallback(owner, 1))
                    )
                    PopupHelper.showPopup(
                        anchor = owner.targetModeArrow,
                        items = items,
                        placement = PopupPlacement.BELOW,
                        onDismiss = SeatActionCallback(owner, 2)
                    )
                }
            }

            2 -> owner.dismissSheet()
            3 -> {
                owner.dismissSheet()
            }

            else -> {
                try {
                    // Any exception from building the intent or starting the activity is
                    // swallowed, and the sheet stays as it is.
                    owner.startActivity(WalletActivity.createIntent(owner.requireContext()))
                } catch (e: Exception) {
                    // Opening the wallet is best-effort.
                }
            }
        }
    }
}
