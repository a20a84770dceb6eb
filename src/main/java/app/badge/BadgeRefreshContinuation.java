/*
 * Holds the paused state of ProfileRepository.fetchProfile: the value it is resumed with, its
 * state label and two saved ints in I$0 and L$0.
 */
package app.badge;

public final class BadgeRefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int I$0;
    public int L$0;
    public /* synthetic */ Object result;
    public int label;
    public final ProfileRepository repository;

    public BadgeRefreshContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Following Kotlin's coroutine convention, the sign bit of label marks a resumption before
        // fetchProfile is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchProfile(0, false, this);
    }
}
