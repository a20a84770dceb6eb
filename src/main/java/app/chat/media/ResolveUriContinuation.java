/*
 * Holds the saved uri, last result and label of a suspended ImageMessageHelper.resolveUri call,
 * and re-enters that call when resumed.
 */
package app.chat.media;

import android.net.Uri;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveUriContinuation extends ContinuationImpl {
    public Uri uri;
    public Object result;
    public int label;
    public final ImageMessageHelper owner;

    public ResolveUriContinuation(ImageMessageHelper imageMessageHelper, ContinuationImpl continuation) {
        super(continuation);
        this.owner = imageMessageHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set after the resumed value is stored, because resolveUri
        // receives only this object and a null Uri.
        this.label |= Integer.MIN_VALUE;
        return ImageMessageHelper.resolveUri(this.owner, null, this);
    }
}
