/*
 * Orders Files newest first: b is compared with a, so lastModified 200 sorts before 100.
 */
package app.bootstrap;


import java.io.File;
import java.util.Comparator;

public final class LastModifiedComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return kotlin.jvm.internal.Intrinsics.compare(((File) b).lastModified(), ((File) a).lastModified());
    }
}
