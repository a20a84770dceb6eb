/*
 * Shared constants: the two SharedPreferences file names that ClearPrefsCoroutine deletes, and a
 * process-wide AtomicBoolean named clearing that starts false.
 */
package app.mirolix;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CacheNames {
    public static final List CACHE_NAMES = kotlin.collections.CollectionsKt.listOf(new String[]{"host_center_archive_cache", "host_center_transfer_cache"});
    public static final AtomicBoolean clearing = new AtomicBoolean();
}
