package app.dordemex.brokers;

/**
 * Suspension state for fetchBrokers; setting the sign bit of flags marks the call as resumed, so
 * it continues instead of starting over.
 */
public final class RefreshContinuation extends Md.c_2 {
    public Object result;
    public int flags;
    public final DordeMexBrokersRepository owner;

    public RefreshContinuation(DordeMexBrokersRepository dordeMexBrokersRepository, Md.c_2 continuation) {
        super(continuation);
        this.owner = dordeMexBrokersRepository;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.flags |= Integer.MIN_VALUE;
        return this.owner.fetchBrokers(this);
    }
}
