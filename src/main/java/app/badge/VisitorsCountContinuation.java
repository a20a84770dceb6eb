package app.badge;

/**
 * Continuation frame used to resume fetchAvatarFrames.
 */
public final class VisitorsCountContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public /* synthetic */ Object result;
    public final ProfileRepository this$0;
    public int label;

    public VisitorsCountContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks that this frame is resuming.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchAvatarFrames(0, this);
    }
}
