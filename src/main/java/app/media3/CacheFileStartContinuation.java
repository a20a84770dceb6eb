/*
 * Holds the suspended state of MediaAssetManager.loadSvgaAsset across suspensions: the context,
 * callback, key, event entry and an attempt counter, plus the result and label. invokeSuspend
 * re-enters loadSvgaAsset with this object as the continuation.
 */
package app.media3;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class CacheFileStartContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Context context;
    public Function1 callback;
    public String key;
    public VoiceGiftAnimationEvent entry;
    public int attempt;
    public final MediaAssetManager owner;

    public CacheFileStartContinuation(MediaAssetManager mediaAssetManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaAssetManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label flags a resumption, so loadSvgaAsset picks up from the saved
        // fields, attempt included, rather than from its zero and null arguments.
        this.label |= Integer.MIN_VALUE;
        return MediaAssetManager.loadSvgaAsset(this.owner, null, 0, null, this);
    }
}
