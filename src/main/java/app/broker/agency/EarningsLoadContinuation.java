/*
 * Keeps the suspended state of BrokerPeriodViewModel.loadPeriod: result takes the value the
 * coroutine resumes with and label the step reached, and invokeSuspend hands this object back to
 * loadPeriod.
 */
package app.broker.agency;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EarningsLoadContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final BrokerPeriodViewModel this$0;

    public EarningsLoadContinuation(BrokerPeriodViewModel brokerPeriodViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = brokerPeriodViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the sign bit is set, so the low bits keeping the step survive: label 1 becomes
        // -2147483647.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadPeriod(this);
    }
}
