/*
 * Carries the suspended state of GamesCache.getProviderConfig: L$0 keeps a String and L$1 a
 * CoroutineHandle between steps, and result holds the resume value. invokeSuspend passes this
 * object back into getProviderConfig so the call continues with that saved state.
 */
package app.games.cache;

import coroutines.CoroutineHandle;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearSettingsContinuation extends ContinuationImpl {
    public String L$0;
    public CoroutineHandle L$1;
    public int label;
    public Object result;
    public final GamesCache this$0;

    public ClearSettingsContinuation(GamesCache gamesCache, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = gamesCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getProviderConfig(null, null, false, this);
    }
}
