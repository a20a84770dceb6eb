/*
 * Holds the paused state of ProfileRepository.fetchAvatarFrames: the value it is resumed with and
 * its state label.
 */
package app.badge;

public final class VisitorsCountContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public /* synthetic */ Object result;
    public final ProfileRepository repository;
    public int label;

    public VisitorsCountContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption by Kotlin's coroutine convention, and
        // fetchAvatarFrames is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchAvatarFrames(0, this);
    }
}
