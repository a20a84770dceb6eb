package app.mirolix;

import java.util.ArrayList;
import java.util.List;

/**
 * Resume frame for AgencyLookupViewModel.resolveAgency. It has fields items, buffer and title next
 * to result and label. invokeSuspend saves the resumed value, then calls resolveAgency again with
 * two null arguments and itself as the continuation.
 */
public final class LoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public List items;
    public int label;
    public final AgencyLookupViewModel viewModel;
    public ArrayList buffer;
    public Object result;
    public String title;

    public LoadContinuation(AgencyLookupViewModel agencyLookupViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.viewModel = agencyLookupViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return AgencyLookupViewModel.resolveAgency(this.viewModel, null, null, this);
    }
}
