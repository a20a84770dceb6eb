/*
 * Mutable settings object whose build() turns a fraction of the directory's volume into a byte
 * limit and creates the CacheOpener. directory must be set before build(), or it throws
 * IllegalStateException.
 */
package app.cache.disk;

import okio.FileSystem;
import okio.Path;

import android.os.StatFs;

import kotlin.ranges.RangesKt;

import java.io.File;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DiskCacheBuilder {
    public Path directory;
    public FileSystem fileSystem;
    public long maxSize;
    public long minSize;
    public double maxSizeFraction;
    public CoroutineDispatcher cleanupDispatcher;

    public final CacheOpener build() {
        long j;
        Path directory = this.directory;
        if (directory == null) {
            throw new IllegalStateException("directory == null");
        }
        double d = this.maxSizeFraction;
        // With a fraction above 0, the limit is the fraction times the total volume size, clamped
        // to [minSize, maxSize]; for example, 0.02 of 64 GiB is about 1.37 GB, which a 250 MB
        // maximum clamps to 250 MB. Any exception, including coerceIn rejecting a minSize greater
        // than maxSize, falls back to minSize. A fraction of 0 or less gives 0.
        if (d > 0.0d) {
            try {
                File e = directory.toFile();
                // Creates the directory if it is missing, so StatFs has a real path to query;
                // mkdir's boolean result is not checked.
                e.mkdir();
                StatFs statFs = new StatFs(e.getAbsolutePath());
                j = kotlin.ranges.RangesKt.coerceIn((long) (d * statFs.getBlockCountLong() * statFs.getBlockSizeLong()), this.minSize, this.maxSize);
            } catch (Exception unused) {
                j = this.minSize;
            }
        } else {
            j = 0;
        }
        return new CacheOpener(j, this.fileSystem, this.directory, this.cleanupDispatcher);
    }
}
