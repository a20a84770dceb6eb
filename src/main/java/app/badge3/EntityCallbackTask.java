/*
 * A Runnable that passes one parsed SVGA entity to an ActionDispatcher callback when run, so the
 * delivery can be posted to another thread.
 */
package app.badge3;

import com.opensource.svgaplayer.SVGAVideoEntity;

import app.vip.center.ActionDispatcher;

public final class EntityCallbackTask implements Runnable {
    public final ActionDispatcher callback;
    public final SVGAVideoEntity entity;

    public EntityCallbackTask(ActionDispatcher callback, SVGAVideoEntity entity, int defaultSelector) {
        this.callback = callback;
        this.entity = entity;
    }

    public void run() {
        callback.invoke(entity);
    }
}
