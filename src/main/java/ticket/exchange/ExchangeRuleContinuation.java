/*
 * Holds the suspended state of FendeViaRepository.exchangeTicket: the state and label.
 * invokeSuspend re-enters exchangeTicket with this object.
 */
package ticket.exchange;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExchangeRuleContinuation extends ContinuationImpl {
    public Object state;
    public int label;
    public final FendeViaRepository repository;

    public ExchangeRuleContinuation(FendeViaRepository fendeViaRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = fendeViaRepository;
    }

    @Override
    public final Object invokeSuspend(Object object) {
         this.state = object;
         // The top bit of label marks a resumption, so exchangeTicket continues from this frame
         // rather than its 0 and null arguments.
         this.label = this.label | Integer.MIN_VALUE;
         return this.repository.exchangeTicket(0, null, this);
    }
}
