package storage

import java.io.File

/** Files that a DataStore is about to open (Provider2 kinds 7 and 8). */
object StorageFiles {

    /**
     * Makes sure [file]'s folder exists as a folder, so the DataStore can create the file: a plain
     * file standing where the folder belongs is removed first.
     */
    fun prepare(file: File) {
        val parent = file.parentFile ?: return
        if (parent.isFile) parent.delete()
        if (!parent.exists()) parent.mkdirs()
    }
}
