/*
 * Suspend lambda that empties the app's caches for the About screen: the Glide image disk cache,
 * then the internal cache directory, the external one and code_cache under the data directory.
 * Each step sits in its own try, so an exception in one step does not stop the later ones, and the
 * result is Unit even when steps fail.
 */
package app.settings.about;

import android.content.Context;
import android.os.Looper;

import app.files.ErrorMapper;
import app.util3.AppUtils;
import com.solvifen.app.feature.settings.ui.about.AboutActivity;

import java.io.File;

public final class ClearCacheAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final AboutActivity activity;

    public ClearCacheAction(AboutActivity aboutActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = aboutActivity;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each call runs a fresh copy bound to the same activity and returns Unit, not the value
        // of invokeSuspend.
        ClearCacheAction clearCacheAction = (ClearCacheAction) create(coroutineScope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        clearCacheAction.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new ClearCacheAction(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        Context owner = this.activity;
        try {
            File file = new File(owner.getCacheDir(), "image_manager_disk_cache");
            // Glide is looked up only when its cache directory exists as a readable directory, so
            // Glide.get is skipped when nothing was cached.
            if (file.exists() && file.isDirectory() && file.canRead()) {
                com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(owner.getApplicationContext());
                // The image disk cache may only be cleared off the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // The enclosing catch swallows this, so on the main thread the Glide clear is
                    // skipped while the directory clearing below still runs.
                    throw new IllegalArgumentException("You must call this method on a background thread");
                }
                glide.clearDiskCache();
            }
        } catch (Exception unused) {
        }
        File cacheDir = owner.getCacheDir();
        if (cacheDir != null) {
            try {
                ErrorMapper.clearDirectory(cacheDir);
            } catch (Exception unused2) {
            }
        }
        // Android returns null here when shared storage is unavailable, and this step is then
        // skipped.
        File externalCacheDir = owner.getExternalCacheDir();
        if (externalCacheDir != null) {
            try {
                ErrorMapper.clearDirectory(externalCacheDir);
            } catch (Exception unused3) {
            }
        }
        try {
            ErrorMapper.clearDirectory(new File(owner.getApplicationInfo().dataDir, "code_cache"));
        } catch (Exception unused4) {
        }
        return kotlin.Unit.INSTANCE;
    }
}
