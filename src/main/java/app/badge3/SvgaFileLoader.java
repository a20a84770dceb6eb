/*
 * Loads one SVGA file on a worker thread and hands the decoded result back through a LoadRequest.
 * A missing or empty file is refused, as is one over 20,000,000 bytes or one that hasMemoryFor
 * rejects. A load also fails if no permit comes from the shared loadSemaphore within 20 seconds.
 * Each such exit removes the key from pendingKeys and passes the key's pending callback list to
 * dispatchCallbacks. Before decoding, a 120-second task is posted on the main handler, sharing an
 * AtomicBoolean with the request.
 */
package app.badge3;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tasks2.MultiTaskRunnable;
import app.vip.center.ActionDispatcher2;
import kotlin.collections.EmptyList;
import kotlin.Pair;

public final class SvgaFileLoader implements Runnable {
    public final File file;
    public final String key;
    public final Context context;
    public final String source;
    public final String tag;
    public final int retries;
    public final ActionDispatcher2 callback;

    public SvgaFileLoader(File file, String key, Context context, String source,
                          String tag, int retries, ActionDispatcher2 callback) {
        this.file = file;
        this.key = key;
        this.context = context;
        this.source = source;
        this.tag = tag;
        this.retries = retries;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Fallback list sent to dispatchCallbacks when no pending entry exists for the key.
            List empty = EmptyList.INSTANCE;
            SvgaCache cache = SvgaCache.INSTANCE;
            java.util.Set pendingKeys = SvgaCache.pendingKeys;
            File file = this.file;
            String key = this.key;

            // A null, missing or zero-length file goes straight to the failure path at the bottom
            // of the method.
            if (file != null && file.exists() && file.length() > 0L) {
                long fileSize = file.length();
                // The size limit is checked before any decode work, together with hasMemoryFor
                // called with the size and 2.
                if (fileSize > 20000000L || !SvgaCache.hasMemoryFor(fileSize, 2)) {
                    // Failure path used by every early exit: drop the key, take its pending pair
                    // and dispatch the first element, or the empty list if there is none.
                    pendingKeys.remove(key);
                    Pair pending = SvgaCache.takePending(key);
                    if (pending != null && pending.getFirst() != null) empty = (List) pending.getFirst();
                    SvgaCache.dispatchCallbacks(empty);
                    return;
                }

                if (!SvgaCache.hasMemoryFor(fileSize, 2)) {
                    pendingKeys.remove(key);
                    Pair pending = SvgaCache.takePending(key);
                    if (pending != null && pending.getFirst() != null) empty = (List) pending.getFirst();
                    SvgaCache.dispatchCallbacks(empty);
                    return;
                }

                // Waits at most 20 seconds for a permit, limiting how many decodes run at once. A
                // timeout takes the same failure path, and an interruption escapes through the
                // outer catch.
                if (!SvgaCache.loadSemaphore.tryAcquire(20L, TimeUnit.SECONDS)) {
                    pendingKeys.remove(key);
                    Pair pending = SvgaCache.takePending(key);
                    if (pending != null && pending.getFirst() != null) empty = (List) pending.getFirst();
                    SvgaCache.dispatchCallbacks(empty);
                    return;
                }

                long startTime = SystemClock.elapsedRealtime();
                // The same flag goes to the delayed MultiTaskRunnable and to the LoadRequest,
                // linking the 120000 ms delayed task to this load.
                AtomicBoolean handled = new AtomicBoolean(false);
                SvgaCache.mainHandler.postDelayed(
                        new MultiTaskRunnable(handled, 9, key), 120000L);

                LoadRequest request = new LoadRequest(handled, key, retries, startTime, callback, tag);
                try {
                    // The parser gets a new FileInputStream and the request wrapped by
                    // wrapDrawableCallback; a normal return ends run here.
                    SvgaParserProvider.INSTANCE.parserFor(context, file).decode(
                            new FileInputStream(file), source, SvgaCache.wrapDrawableCallback(request), true, tag);
                    return;
                } catch (OutOfMemoryError e) {
                    cache.clear();
                    request.cancel();
                } catch (Exception e) {
                    request.cancel();
                }
                return;
            }

            pendingKeys.remove(key);
            Pair pending2 = SvgaCache.takePending(key);
            if (pending2 != null && pending2.getFirst() != null) empty = (List) pending2.getFirst();
            SvgaCache.dispatchCallbacks(empty);
        } catch (Throwable thrown) {
            // Catching Throwable lets checked exceptions such as an interrupted tryAcquire leave
            // run without being declared.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions such as InterruptedException unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
