package app.reward.upload;

import android.view.View;

import app.voucher.RewardCard;

/**
 * Click handler that passes a RewardCard to one of three RewardsAdapter callbacks chosen by kind:
 * 0 calls onVoucherTap, 1 calls onHelpTap, and any other value calls onPrizeTap. The callback is
 * read from the adapter at click time.
 */
public final class RewardActionClickListener implements View.OnClickListener {
    public final int kind;
    public final RewardsAdapter host;
    public final RewardCard item;

    public RewardActionClickListener(RewardsAdapter host, RewardCard item, int kind) {
        this.kind = kind;
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        RewardCard rewardCard = this.item;
        RewardsAdapter rewardsAdapter = this.host;
        switch (kind) {
            case 0:
                rewardsAdapter.onVoucherTap.invoke(rewardCard);
                break;
            case 1:
                rewardsAdapter.onHelpTap.invoke(rewardCard);
                break;
            default:
                rewardsAdapter.onPrizeTap.invoke(rewardCard);
                break;
        }
    }
}
