/*
 * RecyclerView holder for a voucher row. It keeps the row binding and the owning RewardsAdapter,
 * and at construction sets the row's PrizePreviewView to PrizeSize.TILE, the same size the prize
 * tile uses.
 */
package app.reward.upload;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.LayoutRewardVoucherRowBinding;
import app.prize.PrizeSize;

import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView;

public final class PrizePreviewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final LayoutRewardVoucherRowBinding binding;
    public final RewardsAdapter adapter;

    public PrizePreviewHolder(RewardsAdapter rewardsAdapter, LayoutRewardVoucherRowBinding binding) {
        super(binding.getRoot());
        this.adapter = rewardsAdapter;
        this.binding = binding;
        // The binding's preview is the PrizePreviewView.
        PrizePreviewView prizePreviewView = binding.getPreview();
        prizePreviewView.setSize(PrizeSize.TILE);
    }
}
