/*
 * A continuation frame for the repository's suspending fetchBrokers. On resume it records the
 * result, sets the sign bit of flags, and re-enters fetchBrokers with this frame so the call can
 * pick up where it left off.
 */
package app.dordemex.brokers;

public final class RefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int flags;
    public final DordeMexBrokersRepository owner;

    public RefreshContinuation(DordeMexBrokersRepository dordeMexBrokersRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = dordeMexBrokersRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.fetchBrokers(this);
    }
}
