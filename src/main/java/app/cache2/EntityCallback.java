/*
 * Receives a decoded SVGA entity, or null on failure, from the cache's listener list. It posts a
 * ViewActionRunnable in mode 2 to the main handler, passing the owner, view, key and both
 * callbacks, so the view is updated on the main thread instead of the decoding thread.
 */
package app.cache2;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.ui.dialog.ViewActionRunnable;
import app.vip.center.GiftTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class EntityCallback implements Function1<SVGAVideoEntity, Unit> {
    public final GiftTask owner;
    public final SVGAImageView view;
    public final String key;
    public final Function0 onLoaded;
    public final Function0 onFailed;

    public EntityCallback(GiftTask owner, SVGAImageView view, String key, Function0 onLoaded, Function0 onFailed) {
        this.owner = owner;
        this.view = view;
        this.key = key;
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
    }

    @Override
    public final Unit invoke(SVGAVideoEntity entity) {
        SvgaCache.INSTANCE.getMainHandler().post(
            new ViewActionRunnable(
            this.owner,
            this.view,
            this.key,
            entity,
            this.onLoaded,
            this.onFailed,
            2));
        // Unit is returned because Function1 must yield a value to its Kotlin callers.
        return Unit.INSTANCE;
    }
}
