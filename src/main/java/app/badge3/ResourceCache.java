/*
 * Sets up a context, a pixel size read from a dimension resource, an LruCache of 300 entries and a
 * HashMap; the static registry map is shared by every instance.
 */
package app.badge3;

import android.content.Context;
import android.util.LruCache;

import java.util.HashMap;

public final class ResourceCache {
    public static final HashMap registry = new HashMap();
    public final Context context;
    public final int sizePx;
    public final LruCache lruCache;
    public final HashMap entries;

    public ResourceCache(Context context) {
        this.context = context;
        this.sizePx = context.getResources().getDimensionPixelSize(
                2131166339);
        // Without a sizeOf override, LruCache counts entries, so 300 is an entry limit.
        this.lruCache = new LruCache(300);
        this.entries = new HashMap();
    }
}
