package app.dispatch3;

import android.util.Log;

import coroutines.context.AbstractContextElement;

import coroutines.context.ContextKey;

import task.ItemContent;

public final class BubbleExceptionHandler extends AbstractContextElement implements ItemContent {
    public BubbleExceptionHandler(ContextKey contextKey) {
        super(contextKey);
    }

    @Override
    public void handleException(Throwable th) {
        Log.w("LantaRenBubble", "bubble background job failed", th);
    }
}
