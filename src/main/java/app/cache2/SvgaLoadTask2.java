/*
 * Decodes a cached SVGA file in the background and feeds the result to the listeners waiting on
 * its key. It checks that the file exists and is cacheable, then waits up to 20 seconds for a
 * decode permit. With a permit, it schedules a CancelTask for two minutes later and hands the
 * decoder a CacheCallback that shares the same flag, so exactly one of them returns the permit.
 * Without the file or a permit, every pending listener for the key is removed and called with
 * null.
 */
package app.cache2;

import android.content.Context;

import app.badge3.ImageSizeFitter;
import app.util3.AppUtils;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SvgaLoadTask2 implements Runnable {
    public final File file;
    public final String key;
    public final Context context;
    public final String sourceName;
    public final long timeoutMs;

    public SvgaLoadTask2(File file, String key, Context context, String sourceName, long timeoutMs) {
        this.file = file;
        this.key = key;
        this.context = context;
        this.sourceName = sourceName;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final void run() {
        List<? extends Function1> callbacks;
        Context svgaImage;
        String $sourceName;
        try {
            svgaImage = this.context;
            $sourceName = this.sourceName;
            File $file = this.file;
            if ($file.exists() && SvgaCache.INSTANCE.isFileCacheable($file)) {
                // The wait blocks this worker thread for up to 20 seconds; on timeout control
                // falls through to fail the listeners below.
                if (SvgaCache.INSTANCE.getDecodeSemaphore().tryAcquire(20L, TimeUnit.SECONDS)) {
                    AtomicBoolean cancelled = new AtomicBoolean(false);
                    Runnable cancelTask = new CancelTask(
                        cancelled,
                        0);
                    // Releases the decode permit if decoding has not finished within two minutes
                    SvgaCache.INSTANCE.getMainHandler().postDelayed(cancelTask, (long) 120000);
                    CacheCallback callback = new CacheCallback(
                        cancelled,
                        key,
                        this.timeoutMs);

                    try {
                        // The file is checked again after the wait; failing here goes through
                        // onError, so the permit is released and listeners get null.
                        if (!SvgaCache.INSTANCE.isFileCacheable(file)) {
                            callback.onError();
                            return;
                        }

                        ImageSizeFitter loader = ImageSizeFitter.INSTANCE;
                        String name = $sourceName;
                        // The decoder is obtained sized for this context and file, and the
                        // callback receives the outcome and releases the permit.
                        loader.getFitSize(svgaImage, file).decodeFromInputStream(new FileInputStream(file), key, callback, true, null,
                        name
                        );
                        return;
                    } catch (OutOfMemoryError e) {
                        // On out-of-memory, clearCache is called before the listeners are failed.
                        SvgaCache.INSTANCE.clearCache();
                        callback.onError();
                        return;
                    } catch (Exception e2) {
                        callback.onError();
                        return;
                    }
                }
                // Reached only when no permit arrived within 20 seconds. Unlike the branch below,
                // an exception from one listener here stops the rest and reaches the outer catch.
                callbacks = SvgaCache.INSTANCE.removePendingCallbacks(
                key);
                if (callbacks != null) {
                    for (Function1 callback : callbacks) {
                        callback.invoke(null);
                    }
                }
            } else {
                callbacks = SvgaCache.INSTANCE.removePendingCallbacks(
                key);
                if (callbacks != null) {
                    for (Function1 callback : callbacks) {
                        try {
                            callback.invoke(null);
                        } catch (Throwable th) {
                            AppUtils.createFailure(th);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves run unchanged, even though run cannot declare
            // checked exceptions.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
