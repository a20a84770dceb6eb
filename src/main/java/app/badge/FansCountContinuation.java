/*
 * Holds the paused state of ProfileRepository.fetchCars: the value it is resumed with and its
 * state label.
 */
package app.badge;

public final class FansCountContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public /* synthetic */ Object result;
    public final ProfileRepository repository;
    public int label;

    public FansCountContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // By Kotlin's coroutine convention, the sign bit of label marks a resumption before
        // fetchCars is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchCars(0, this);
    }
}
