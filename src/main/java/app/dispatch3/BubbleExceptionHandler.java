/*
 * Coroutine context element that catches uncaught exceptions from the coroutines it is installed
 * in and logs each as a warning instead of rethrowing it.
 */
package app.dispatch3;

import android.util.Log;

import kotlin.coroutines.AbstractCoroutineContextElement;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class BubbleExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * The key passed in decides which context slot this element fills.
     */
    public BubbleExceptionHandler(CoroutineContext.Key<?> contextKey) {
        super(contextKey);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable th) {
        Log.w("LantaRenBubble", "bubble background job failed", th);
    }
}
