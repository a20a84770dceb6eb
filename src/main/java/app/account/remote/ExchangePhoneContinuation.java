/*
 * Keeps the last resumed result and a state label for AccountRepository.exchangePhone, and hands
 * itself back to exchangePhone when the coroutine resumes.
 */
package app.account.remote;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExchangePhoneContinuation extends ContinuationImpl {
    public final AccountRepository repository;
    public Object result;
    public int label;

    public ExchangePhoneContinuation(AccountRepository accountRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = accountRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit lets exchangePhone recognize this continuation and carry on from its
        // label.
        this.label |= Integer.MIN_VALUE;
        return this.repository.exchangePhone(0, null, null, null, this);
    }
}
