package app.withdraw;

import com.solvifen.app.core.network.model.WithdrawAccountDto;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Shared diff callback for account lists: id decides identity, full equals decides content.
 */
public final class AccountDiffCallback extends DiffUtil.ItemCallback {
    public static final AccountDiffCallback INSTANCE = new AccountDiffCallback();

    @Override
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        return ((WithdrawAccountDto) obj).equals((WithdrawAccountDto) obj2);
    }

    @Override
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        // Same id means the same row even when other fields changed, so the row is updated in
        // place.
        return ((WithdrawAccountDto) obj).getId() == ((WithdrawAccountDto) obj2).getId();
    }
}
