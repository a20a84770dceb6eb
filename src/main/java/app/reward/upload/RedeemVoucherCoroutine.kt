/*
 * Marks a voucher as opened, using its ref_id together with its own kind.
 */
package app.reward.upload

import com.solvifen.app.core.network.model.VoucherItemDto

private suspend fun RewardsViewModel.redeemVoucher(voucher: VoucherItemDto) {
    repository.markOpened(voucher.ref_id, voucher.kind)
}
