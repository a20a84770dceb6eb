/*
 * Holds the paused state of ProfileRepository.readCachedProfile: the value it is resumed with, its
 * state label, a saved boolean in L$0 and a String in L$2.
 */
package app.badge;

public final class ProfileBadgeRefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public boolean L$0;
    public String L$2;
    public /* synthetic */ Object result;
    public int label;
    public final ProfileRepository repository;

    public ProfileBadgeRefreshContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption by Kotlin's coroutine convention, and
        // readCachedProfile is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.readCachedProfile(false, this);
    }
}
