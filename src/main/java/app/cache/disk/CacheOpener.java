package app.cache.disk;

import Xe.v_2;
import Xe.z_2;

import oe.d_2;

/**
 * Pairs the file system with the DiskLruCache built from the same size, directory and dispatcher.
 */
public final class CacheOpener {
    public final DiskLruCache cache;
    public final v_2 fileSystem;

    public CacheOpener(long j, v_2 fileSystem, z_2 directory, d_2 dispatcher) {
        this.fileSystem = fileSystem;
        this.cache = new DiskLruCache(j, fileSystem, directory, dispatcher);
    }
}
