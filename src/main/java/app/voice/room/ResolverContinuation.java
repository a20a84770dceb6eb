/*
 * Continuation for LantaRenFragment.isGifUri. On resumption it records the result, flags state and
 * calls isGifUri again with a null argument and itself.
 */
package app.voice.room;

import android.content.ContentResolver;
import android.net.Uri;

public final class ResolverContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Uri uri;
    public ContentResolver resolver;
    public Object result;
    public int state;
    public final LantaRenFragment fragment;

    public ResolverContinuation(LantaRenFragment lantaRenFragment, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.fragment = lantaRenFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR with Integer.MIN_VALUE sets only the highest bit, so the lower 31 bits of state are
        // kept.
        this.state |= Integer.MIN_VALUE;
        return LantaRenFragment.isGifUri(this.fragment, null, this);
    }
}
