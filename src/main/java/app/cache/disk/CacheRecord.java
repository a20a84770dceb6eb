/*
 * Per-key bookkeeping for a DiskLruCache: two value slots, each with a clean path and a .tmp path,
 * their lengths, and the flags and count that decide whether a read handle may be opened.
 */
package app.cache.disk;

import okio.Path;

import java.io.IOException;
import java.util.ArrayList;

public final class CacheRecord {
    public final ArrayList cleanFiles;
    public final ArrayList dirtyFiles;
    public final DiskLruCache cache;
    public final String key;
    public final long[] lengths;
    public boolean readable;
    public Editor currentEditor;
    public boolean committed;
    public int snapshotCount;

    public CacheRecord(DiskLruCache diskLruCache, String str) {
        this.cache = diskLruCache;
        this.key = str;
        // getClass() serves as a null check here: a null cache throws NullPointerException before
        // any array is built.
        diskLruCache.getClass();
        this.lengths = new long[2];
        diskLruCache.getClass();
        this.cleanFiles = new ArrayList(2);
        diskLruCache.getClass();
        this.dirtyFiles = new ArrayList(2);
        StringBuilder sb = new StringBuilder(str);
        sb.append('.');
        int length = sb.length();
        diskLruCache.getClass();
        // Builds the names "key.0", "key.0.tmp", "key.1" and "key.1.tmp" and resolves each through
        // cache.a.d; for example, key "abc" gives "abc.0" and "abc.0.tmp". setLength resets the
        // builder to "key." between slots.
        for (int i = 0; i < 2; i++) {
            sb.append(i);
            this.cleanFiles.add(this.cache.a.d(sb.toString()));
            sb.append(".tmp");
            this.dirtyFiles.add(this.cache.a.d(sb.toString()));
            sb.setLength(length);
        }
    }

    public final CacheEditor newSnapshot() {
        DiskLruCache diskLruCache;
        // No handle is given while the record is unreadable, while an editor is attached, or after
        // the record is committed.
        if (!this.readable || this.currentEditor != null || this.committed) {
            return null;
        }
        ArrayList arrayList = this.cleanFiles;
        int size = arrayList.size();
        int i = 0;
        while (true) {
            diskLruCache = this.cache;
            if (i >= size) {
                break;
            }
            // If cache.p.c returns false for any clean file, the record is passed to cache.A, any
            // IOException from that is swallowed, and null is returned without raising the count.
            if (!diskLruCache.p.c((Path) arrayList.get(i))) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    diskLruCache.A(this);
                } catch (IOException unused) {
                }
                return null;
            }
            i++;
        }
        // The count is raised only after every clean file has passed the check; the returned
        // CacheEditor lowers it again on close.
        this.snapshotCount++;
        return new CacheEditor(diskLruCache, this);
    }
}
