/*
 * Keeps the suspended state of GamesCache.getCatalog, storing a String in L$0 and a
 * CoroutineHandle in L$1 between steps. invokeSuspend saves the resume value, marks label and
 * returns whatever getCatalog yields when called again with this object.
 */
package app.games.cache;

import coroutines.CoroutineHandle;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveSettingsContinuation extends ContinuationImpl {
    public String L$0;
    public CoroutineHandle L$1;
    public int label;
    public Object result;
    public final GamesCache this$0;

    public SaveSettingsContinuation(GamesCache gamesCache, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = gamesCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getCatalog(null, null, false, this);
    }
}
