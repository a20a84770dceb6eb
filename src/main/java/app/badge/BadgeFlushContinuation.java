/*
 * Holds the paused state of ProfileRepository.loadChatBubbleProfile: the value it is resumed with,
 * its state label and a saved ProfileModel in L$0.
 */
package app.badge;

public final class BadgeFlushContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public ProfileModel L$0;
    public /* synthetic */ Object result;
    public int label;
    public final ProfileRepository this$0;

    public BadgeFlushContinuation(ProfileRepository profileRepository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = profileRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label follows Kotlin's coroutine convention for marking a
        // resumption, then the method is re-entered with this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadChatBubbleProfile(0, this);
    }
}
