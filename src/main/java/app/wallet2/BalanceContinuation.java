/*
 * Holds the state of a suspended WalletRepository.loadWalletData call. On resume, invokeSuspend
 * stores the outcome in result, flags label, and re-enters loadWalletData with this same object.
 * That method is handed this object, so it can read its public fields back.
 */
package app.wallet2;

import com.solvifen.app.core.network.model.WalletBalanceDto;

import java.util.List;

public final class BalanceContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int count;
    public Object pending;
    public WalletBalanceDto balance;
    public List rules;
    public Object result;
    public int label;
    public final WalletRepository repository;

    public BalanceContinuation(WalletRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadWalletData(this);
    }
}
