/*
 * Holds the paused state of ProfileRepository.persistProfile: the value it is resumed with, its
 * state label and a saved ProfileModel in L$0.
 */
package app.badge;

public final class ProfileBadgeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProfileModel L$0;
    public /* synthetic */ Object result;
    public int label;
    public final ProfileRepository repository;

    public ProfileBadgeContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption by Kotlin's coroutine convention, and
        // persistProfile is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.persistProfile(null, this);
    }
}
