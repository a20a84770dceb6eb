/*
 * A Runnable that holds a key and its parsed SVGA entity and hands both to an ActionDispatcher2
 * callback when run, so the call can be posted elsewhere.
 */
package app.badge3;

import com.opensource.svgaplayer.SVGAVideoEntity;

import app.vip.center.ActionDispatcher2;

public final class CallbackTask implements Runnable {
    public final ActionDispatcher2 callback;
    public final String key;
    public final SVGAVideoEntity entity;

    public CallbackTask(ActionDispatcher2 callback, String key, SVGAVideoEntity entity, int defaultSelector) {
        this.callback = callback;
        this.key = key;
        this.entity = entity;
    }

    public void run() {
        callback.invoke(key, entity);
    }
}
