/*
 * Runs on a background thread to check whether the cached file exists and is non-empty. It then
 * posts an SvgaLoadTask carrying that result and every constructor argument to the SvgaCache main
 * handler, so the view work runs on the main thread rather than here.
 */
package app.cache2;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;

import kotlin.jvm.functions.Function0;

import java.io.File;

public final class CacheCheckTask implements Runnable {

    public final File file;
    public final SVGAImageView view;
    public final String key;
    public final Function0 onLoaded;
    public final Context context;
    public final String tag;
    public final String name;
    public final long duration;
    public final Function0 onFailed;

    public CacheCheckTask(File file, SVGAImageView view, String key, Function0 onLoaded, Context context, String tag, String name, long duration, Function0 onFailed) {
        this.file = file;
        this.view = view;
        this.key = key;
        this.onLoaded = onLoaded;
        this.context = context;
        this.tag = tag;
        this.name = name;
        this.duration = duration;
        this.onFailed = onFailed;
    }

    @Override
    public final void run() {
        File $file = this.file;
        // A file that exists but has length 0 counts as not on disk, so it is never handed on as a
        // cached copy.
        boolean fromDisk = $file.exists() && $file.length() > 0;
        SvgaCache.INSTANCE.getMainHandler().post(new SvgaLoadTask(this.view, this.key, fromDisk, this.onLoaded, this.context, this.tag, $file, this.name, this.duration, this.onFailed));
    }
}
