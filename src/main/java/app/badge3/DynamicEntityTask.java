/*
 * A Runnable that captures everything SvgaCache.showWithDynamicEntity needs: the target
 * SVGAImageView, key, config function, dynamic entity, click handler and parsed video entity.
 * Running it makes that single call, so the display step can be queued and carried out later on
 * whichever thread runs it.
 */
package app.badge3;

import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import gift.banner.BannerLayerBinder;

public final class DynamicEntityTask implements Runnable {
    public final SVGAVideoEntity entity;
    public final SVGAImageView view;
    public final String key;
    public final Function0<Unit> config;
    public final SVGADynamicEntity dynamicEntity;
    public final BannerLayerBinder clickHandler;

    public DynamicEntityTask(SVGAVideoEntity entity, SVGAImageView view, String key,
                             Function0<Unit> config, SVGADynamicEntity dynamicEntity,
                             BannerLayerBinder clickHandler, int defaultSelector) {
        this.entity = entity;
        this.view = view;
        this.key = key;
        this.config = config;
        this.dynamicEntity = dynamicEntity;
        this.clickHandler = clickHandler;
    }

    public void run() {
        // The argument order differs from the field order: the parsed entity goes last, after the
        // click handler.
        SvgaCache.INSTANCE.showWithDynamicEntity(view, key, config, dynamicEntity, clickHandler, entity);
    }
}
