/*
 * Holds the state of a suspended WalletRepository.exchangeSilver call. On resume it stores the
 * outcome in result, flags label, and re-enters exchangeSilver with 0 as the first argument and
 * itself as the continuation.
 */
package app.wallet2;

public final class WalletStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final WalletRepository repository;

    public WalletStateContinuation(WalletRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.repository.exchangeSilver(0, this);
    }
}
