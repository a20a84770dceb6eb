/*
 * Creates the DiskLruCache with the given size, directory and dispatcher, and keeps the file
 * system alongside it for callers.
 */
package app.cache.disk;

import okio.FileSystem;
import okio.Path;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CacheOpener {
    public final DiskLruCache cache;
    public final FileSystem fileSystem;

    public CacheOpener(long j, FileSystem fileSystem, Path directory, CoroutineDispatcher dispatcher) {
        this.fileSystem = fileSystem;
        this.cache = new DiskLruCache(j, fileSystem, directory, dispatcher);
    }
}
