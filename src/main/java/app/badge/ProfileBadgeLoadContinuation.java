/*
 * Holds the paused state of ProfileRepository.fetchMyProfile: the value it is resumed with, its
 * state label and a saved int in I$0.
 */
package app.badge;

public final class ProfileBadgeLoadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int I$0;
    public /* synthetic */ Object result;
    public int label;
    public final ProfileRepository repository;

    public ProfileBadgeLoadContinuation(ProfileRepository profileRepository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption by Kotlin's coroutine convention, and
        // fetchMyProfile is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchMyProfile(this);
    }
}
