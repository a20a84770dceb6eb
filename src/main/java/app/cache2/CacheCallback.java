/*
 * Completes one SVGA decode that was started with a shared cancelled flag. Whichever of onError,
 * onComplete or the delayed CancelTask first flips that flag from false to true releases the
 * decode permit taken from SvgaCache, so the permit is returned at most once per flag. On success
 * the entity is stored in the memory cache under the memory lock. On either outcome, every
 * callback still registered for the key is removed from SvgaCache and invoked, with null meaning
 * failure.
 */
package app.cache2;

import android.os.SystemClock;

import com.opensource.svgaplayer.SVGAParser;
import app.util3.AppUtils;

import kotlin.collections.EmptyList;

import com.opensource.svgaplayer.SVGAVideoEntity;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheCallback implements SVGAParser.ParseCompletion {
    public final AtomicBoolean cancelled;
    public final String key;

    /**
     * timeoutMs is accepted here but not stored.
     */
    public CacheCallback(AtomicBoolean cancelled, String key, long timeoutMs) {
        this.cancelled = cancelled;
        this.key = key;
    }

    @Override
    public final void onError() {
        if (this.cancelled.compareAndSet(false, true)) {
            try {
                SvgaCache.INSTANCE.getDecodeSemaphore().release();
            } catch (Throwable th) {
                AppUtils.createFailure(th);
            }
        }

        // Listeners are notified even when the flag was already set, so a result that arrives
        // after the two-minute CancelTask still reaches them.
        this.notifyCallbacks((SVGAVideoEntity) null);
    }

    @Override
    public final void onComplete(SVGAVideoEntity entity) {

        if (this.cancelled.compareAndSet(false, true)) {
            try {
                SvgaCache.INSTANCE.getDecodeSemaphore().release();
            } catch (Throwable th) {
                AppUtils.createFailure(th);
            }
        }

        synchronized (SvgaCache.INSTANCE.getMemoryLock()) {
            // The put happens under SvgaCache's memory lock so it does not interleave with other
            // users of that lock.
            SvgaCache.INSTANCE.getMemoryCache().put(key, entity);
        }
        SystemClock.elapsedRealtime();

        this.notifyCallbacks(entity);
    }

    public final void notifyCallbacks(SVGAVideoEntity $this$notifyCache) {
    final List listeners;
    Iterator iterator;

    // The list is removed rather than read, so each listener fires once; a null list is treated as
    // empty.
    listeners = SvgaCache.INSTANCE.removePendingCallbacks(this.key);
    Object targets;
    if (listeners == null) {
        targets = EmptyList.INSTANCE;
    } else {
        targets = listeners;
    }
    iterator = ((Iterable) targets).iterator();

    while (iterator.hasNext()) {
        Function1 listener = (Function1) iterator.next();

        try {
            // A failing listener is reported through createFailure, and the loop moves on to the
            // remaining ones.
            listener.invoke($this$notifyCache);
        } catch (Throwable th) {
            AppUtils.createFailure(th);
        }
        }

      }
}
