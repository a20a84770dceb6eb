package app.reward.upload;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.prize.PrizeSize;

import com.solvifen.app.feature.rewardscenter.showcase.PrizePreviewView;

/**
 * Holder for a prize preview. It fixes the preview at tile size once, at creation.
 */
public final class PrizePreviewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final E0.V_2 binding;
    public final RewardsAdapter listener;

    public PrizePreviewHolder(RewardsAdapter rewardsAdapter, E0.V_2 binding) {
        super((ConstraintLayout) binding.b);
        this.listener = rewardsAdapter;
        this.binding = binding;
        // The cast expects the binding's d view to be a PrizePreviewView.
        PrizePreviewView prizePreviewView = (PrizePreviewView) binding.d;
        prizePreviewView.setSize(PrizeSize.TILE);
    }
}
