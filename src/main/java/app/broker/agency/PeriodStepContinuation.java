/*
 * Holds the suspended state of BrokerMembersViewModel.loadMembers, with L$0 keeping a
 * MembersLoadState across the pause; invokeSuspend stores the resume value in result and passes
 * this object back into loadMembers.
 */
package app.broker.agency;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PeriodStepContinuation extends ContinuationImpl {
    public MembersLoadState L$0;
    public int label;
    public Object result;
    public final BrokerMembersViewModel this$0;

    public PeriodStepContinuation(BrokerMembersViewModel brokerMembersViewModel, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = brokerMembersViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit leaves the step bits intact; label 0 becomes Integer.MIN_VALUE.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadMembers(this);
    }
}
