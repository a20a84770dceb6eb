/*
 * RecyclerView holder for a prize tile. It keeps the tile binding and the owning RewardsAdapter,
 * and at construction sets the binding's PrizePreviewView to PrizeSize.TILE, so the size is fixed
 * before any bind.
 */
package app.reward.upload;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.LayoutRewardPrizeTileBinding;
import app.prize.PrizeSize;

import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView;

public final class PrizeHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final LayoutRewardPrizeTileBinding binding;
    public final RewardsAdapter adapter;

    public PrizeHolder(RewardsAdapter rewardsAdapter, LayoutRewardPrizeTileBinding binding) {
        super(binding.getRoot());
        this.adapter = rewardsAdapter;
        this.binding = binding;
        // The binding's preview is the PrizePreviewView.
        PrizePreviewView prizePreviewView = binding.getPreview();
        prizePreviewView.setSize(PrizeSize.TILE);
    }
}
