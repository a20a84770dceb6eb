/*
 * Holds the suspended state of FendeViaRepository.fetchRules: the state and label. invokeSuspend
 * re-enters fetchRules with this object to continue.
 */
package ticket.exchange;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExchangeRuleLoadContinuation extends ContinuationImpl {
    public Object state;
    public int label;
    public final FendeViaRepository repository;

    public ExchangeRuleLoadContinuation(FendeViaRepository fendeViaRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = fendeViaRepository;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.state = object;
        // Flagging the top bit of label tells fetchRules this is a resumption of its own frame,
        // not a fresh call.
        this.label = this.label | Integer.MIN_VALUE;
        return this.repository.fetchRules(this);
    }
}
