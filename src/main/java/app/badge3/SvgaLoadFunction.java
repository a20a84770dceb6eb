/*
 * A Kotlin Function1 that takes a File and schedules an SvgaFileLoader for it on
 * SvgaCache.loadExecutor. It returns Unit at once, without waiting for the load.
 */
package app.badge3;

import android.content.Context;

import java.io.File;

import app.vip.center.ActionDispatcher2;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SvgaLoadFunction implements Function1 {
    public final String fileName;
    public final Context context;
    public final String cacheKey;
    public final String source;
    public final int maxSize;
    public final ActionDispatcher2 callback;

    public SvgaLoadFunction(String fileName, Context context, String cacheKey, String source, int maxSize, ActionDispatcher2 callback) {
        this.fileName = fileName;
        this.context = context;
        this.cacheKey = cacheKey;
        this.source = source;
        this.maxSize = maxSize;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p1) {
        // A non-File argument throws ClassCastException here; null passes the cast and the loader
        // treats it as a failed load.
        File file = (File) p1;
        // The fields map to loader arguments under other names: fileName becomes key, cacheKey
        // becomes source, source becomes tag, and maxSize becomes retries.
        SvgaFileLoader loader = new SvgaFileLoader(file, fileName, context, cacheKey, source, maxSize, callback);
        SvgaCache.loadExecutor.execute(loader);
        return Unit.INSTANCE;
    }
}
