/*
 * Holds the state of a suspended WalletRepository.fetchSilverRules call. On resume it keeps the
 * outcome in result, sets the flag in label, and re-enters fetchSilverRules with itself. The rules
 * field can carry a list across the pause.
 */
package app.wallet2;

import java.util.List;

public final class RulesContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public List rules;
    public Object result;
    public int label;
    public final WalletRepository repository;

    public RulesContinuation(WalletRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchSilverRules(this);
    }
}
