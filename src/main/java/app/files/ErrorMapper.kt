package app.files

import java.io.File

/**
 * File helpers of the cache row: the size of a folder and emptying one.
 */
object ErrorMapper {
    /** Total bytes of the files under [dir]; a missing folder counts as 0. */
    @JvmStatic
    fun getFolderSize(dir: File): Long =
        if (!dir.exists()) 0L else dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    /** Deletes everything inside [dir] and keeps the folder itself. */
    @JvmStatic
    fun clearDirectory(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
