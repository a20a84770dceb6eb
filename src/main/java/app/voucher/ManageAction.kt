/*
 * Wraps one voucher with its phase and action as a list entry.
 */
package app.voucher

import com.solvifen.app.core.network.model.VoucherItemDto

data class ManageAction(
    val item: VoucherItemDto,
    val phase: VoucherPhase,
    val action: VoucherAction,
) : VoucherListItem {
    /**
     * Entries for the same kind and ref_id always share a key.
     */
    override val key: String get() = "manage:${item.kind}:${item.ref_id}"

    override fun toString(): String = "Manage(item=$item, phase=$phase, action=$action)"
}
