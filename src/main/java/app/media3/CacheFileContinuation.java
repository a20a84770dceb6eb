/*
 * Holds the suspended state of MediaAssetManager.loadMp4Asset between suspensions: the callback,
 * key and event entry it needs again, plus the result and label that drive resumption.
 * invokeSuspend re-enters loadMp4Asset with this object as the continuation.
 */
package app.media3;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

public final class CacheFileContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public Function1 callback;
    public String key;
    public VoiceGiftAnimationEvent entry;
    public final MediaAssetManager owner;

    public CacheFileContinuation(MediaAssetManager mediaAssetManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = mediaAssetManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the top bit of label marks this frame as being resumed, not a fresh call, before
        // loadMp4Asset is re-entered; the null arguments are not used because the saved fields
        // carry the state.
        this.label |= Integer.MIN_VALUE;
        return MediaAssetManager.loadMp4Asset(this.owner, null, null, this);
    }
}
