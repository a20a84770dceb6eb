package app.reward.upload;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.prize.PrizeSize;

import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView;

/**
 * Holder for a prize card. It fixes the preview at tile size once, at creation.
 */
public final class PrizeHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final Na.l_2 binding;
    public final RewardsAdapter listener;

    public PrizeHolder(RewardsAdapter rewardsAdapter, Na.l_2 binding) {
        super((ConstraintLayout) binding.b);
        this.listener = rewardsAdapter;
        this.binding = binding;
        // The cast expects the binding's f view to be a PrizePreviewView.
        PrizePreviewView prizePreviewView = (PrizePreviewView) binding.f;
        prizePreviewView.setSize(PrizeSize.TILE);
    }
}
