/*
 * Holds the suspended state of GamesCache.getAccess, with a String in L$0 and a CoroutineHandle in
 * L$1 kept across the pause. On resume, invokeSuspend stores the value in result, marks label and
 * re-enters getAccess with this object.
 */
package app.games.cache;

import coroutines.CoroutineHandle;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadSettingsContinuation extends ContinuationImpl {
    public String L$0;
    public CoroutineHandle L$1;
    public int label;
    public Object result;
    public final GamesCache this$0;

    public LoadSettingsContinuation(GamesCache gamesCache, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = gamesCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getAccess(false, this);
    }
}
