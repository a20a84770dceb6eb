/*
 * Saves the paused state of GamesCache.getGameConfig: L$0 and L$1 keep a String and a
 * CoroutineHandle. invokeSuspend records the resume value in result, sets the top bit of label and
 * hands this object back to getGameConfig.
 */
package app.games.cache;

import coroutines.CoroutineHandle;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReadSettingsContinuation extends ContinuationImpl {
    public String L$0;
    public CoroutineHandle L$1;
    public int label;
    public Object result;
    public final GamesCache this$0;

    public ReadSettingsContinuation(GamesCache gamesCache, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = gamesCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getGameConfig(null, false, this);
    }
}
