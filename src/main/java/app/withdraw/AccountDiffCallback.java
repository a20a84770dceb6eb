package app.withdraw;

import com.solvifen.app.core.network.model.WithdrawAccountDto;

import androidx.recyclerview.widget.DiffUtil;

/**
 * DiffUtil rules for withdraw account lists: two rows are the same item when their ids match, and
 * need no rebind when the whole objects are equal.
 */
public final class AccountDiffCallback extends DiffUtil.ItemCallback<WithdrawAccountDto> {
    /**
     * Holds no state, so one shared instance serves every list.
     */
    public static final AccountDiffCallback INSTANCE = new AccountDiffCallback();

    @Override
    public final boolean areContentsTheSame(WithdrawAccountDto obj, WithdrawAccountDto obj2) {
        return obj.equals(obj2);
    }

    @Override
    public final boolean areItemsTheSame(WithdrawAccountDto obj, WithdrawAccountDto obj2) {
        return obj.getId() == obj2.getId();
    }
}
