/*
 * Holds the paused state of ProfileRepository.fetchGifts: the value it is resumed with and its
 * state label.
 */
package app.badge;

public final class UnseenCountContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public /* synthetic */ Object result;
    public final ProfileRepository repository;
    public int label;

    public UnseenCountContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit of label marks a resumption by Kotlin's coroutine convention, and
        // fetchGifts is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchGifts(0, this);
    }
}
