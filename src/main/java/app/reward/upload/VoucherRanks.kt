package app.reward.upload

import app.voucher.VoucherPhase
import app.voucher.toPhase
import com.solvifen.app.core.network.model.VoucherItemDto

/**
 * The management tab's tie-breaks (RewardsCenterFlowCollector). Among vouchers to set up that were created at the
 * same time, a custom asset ([assetKinds], the upload kinds) comes before the others.
 */
fun VoucherItemDto.sortRank(assetKinds: Set<String>): Int = if (asset_type in assetKinds) 0 else 1

/** Among vouchers in progress, those being prepared (past review) come before those still in review. */
fun VoucherItemDto.progressRank(): Int = if (toPhase() == VoucherPhase.PREPARING) 0 else 1
