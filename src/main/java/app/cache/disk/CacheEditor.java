/*
 * Closeable read handle on one CacheRecord. Closing it lowers the record's snapshot count under
 * the cache lock, and when the last handle closes on a committed record, the record is handed to
 * the cache's A method.
 */
package app.cache.disk;

import kotlin.text.Regex;

import java.io.Closeable;

public final class CacheEditor implements Closeable {
    public final DiskLruCache cache;
    public final CacheRecord entry;
    public boolean done;

    public CacheEditor(DiskLruCache diskLruCache, CacheRecord cacheRecord) {
        this.cache = diskLruCache;
        this.entry = cacheRecord;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
        // done makes close idempotent, so a second close cannot lower the count twice.
        if (this.done) {
            return;
        }
        this.done = true;
        DiskLruCache diskLruCache = this.cache;
        synchronized (diskLruCache) {
            CacheRecord cacheRecord = this.entry;
            int i = cacheRecord.snapshotCount - 1;
            cacheRecord.snapshotCount = i;
            // Example: two handles are open on a committed record. The first close takes the count
            // from 2 to 1 and does nothing more; the second takes it to 0 and calls A.
            if (i == 0 && cacheRecord.committed) {
                Regex keyPattern = DiskLruCache.q;
                diskLruCache.A(cacheRecord);
            }
        }
    }
}
