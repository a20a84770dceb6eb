package app.cache.disk;

import Gd.q_2;

import Kd.d_2;

import Ld.a_2;

import Md.j_2;

import Ud.p_2;

import Xe.b_2;
import Xe.g_2;

import he.z_2;

import java.io.IOException;

import app.util3.n;

/**
 * Coroutine body that, under the cache lock, runs E() and compacts with Z() once i reaches 2000.
 */
public final class CacheCleanupJob extends j_2 implements p_2 {
    public final DiskLruCache cache;

    public CacheCleanupJob(DiskLruCache diskLruCache, d_2 continuation) {
        super(2, continuation);
        this.cache = diskLruCache;
    }

    @Override // Md.j_2
    public final d_2 a(d_2 continuation, Object obj) {
        return new CacheCleanupJob(this.cache, continuation);
    }

    @Override // Md.j_2
    public final Object g(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        n.O(obj);
        DiskLruCache diskLruCache = this.cache;
        synchronized (diskLruCache) {
            // Runs only when l is set and m is not.
            if (diskLruCache.l && !diskLruCache.m) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    diskLruCache.E();
                } catch (IOException unused) {
                    // A failure in E() is recorded in n_2 instead of being thrown.
                    diskLruCache.n_2 = true;
                }
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    if (diskLruCache.i >= 2000) {
                        diskLruCache.Z();
                    }
                } catch (IOException unused2) {
                    // If compaction fails, o is set and j is replaced by a new g_2-backed sink.
                    diskLruCache.o = true;
                    diskLruCache.j = b_2.b(new g_2());
                }
            }
        }
        return q_2.a;
    }

    @Override // Ud.p_2
    public final Object invoke(Object obj, Object obj2) {
        z_2 coroutineScope = (z_2) obj;
        return ((CacheCleanupJob) a((d_2) obj2, coroutineScope)).g(q_2.a);
    }
}
