package app.voice.room;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Continuation for isGifUri that keeps uri and resolver across the suspension.
 */
public final class ResolverContinuation extends Md.c_2 {
    public Uri uri;
    public ContentResolver resolver;
    public Object result;
    public int state;
    public final LantaRenFragment fragment;

    public ResolverContinuation(LantaRenFragment lantaRenFragment, Md.c_2 continuation) {
        super(continuation);
        this.fragment = lantaRenFragment;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // The top bit tells isGifUri it is resuming, so the null argument is ignored.
        this.state |= Integer.MIN_VALUE;
        return LantaRenFragment.isGifUri(this.fragment, null, this);
    }
}
