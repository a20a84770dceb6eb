/*
 * A continuation frame for the view model's suspending loadMembers. On resume it stores the
 * result, sets the sign bit of flags, and calls loadMembers again with this frame so the call can
 * pick up where it left off.
 */
package app.dordemex.brokers;

public final class LoadMoreContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int flags;
    public final DordeMexMembersViewModel owner;

    public LoadMoreContinuation(DordeMexMembersViewModel dordeMexMembersViewModel, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = dordeMexMembersViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.loadMembers(this);
    }
}
