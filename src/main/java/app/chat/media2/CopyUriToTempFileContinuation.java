/*
 * Continuation for MediaTypeChecker.isAnimatedGif: invokeSuspend saves the resumed value in
 * result, flags the state field and re-enters isAnimatedGif with a null first argument and itself
 * as the continuation.
 */
package app.chat.media2;

import android.net.Uri;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CopyUriToTempFileContinuation extends ContinuationImpl {
    public Object result;
    public final MediaTypeChecker this$0;
    /**
     * State label for the isAnimatedGif resumption; invokeSuspend sets its sign bit before each
     * re-entry.
     */
    public int this_pack_simulated_plugin_switch_stack;
    public Uri uri;

    public CopyUriToTempFileContinuation(MediaTypeChecker mediaTypeChecker, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = mediaTypeChecker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.this_pack_simulated_plugin_switch_stack |= Integer.MIN_VALUE;
        return this.this$0.isAnimatedGif(null, this);
    }
}
