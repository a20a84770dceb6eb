package app.util3

import android.app.Activity
import android.os.Build
import android.widget.FrameLayout
import h2.p_2
import java.io.File
import kotlinx.coroutines.delay

/**
 * Shared helpers of several screens and loaders (a merged class): the view lookups of the bindings
 * are androidx.viewbinding.ViewBindings.findChildViewById, and what stays here is the app's own:
 * retrying a check, the routing surface of a screen with no layout, the native library path of a
 * class loader, and the cache slots that screens drop when their data changes.
 */
object ViewFinder {

    /** Cache slots; a screen sets its slot to null to make the next read load afresh. */
    @JvmField @Volatile var cached: Any? = null
    @JvmField @Volatile var cachedView: Any? = null
    @JvmField @Volatile var cache: Any? = null
    @JvmField @Volatile var familyMembersCache: Any? = null

    /**
     * Runs [action] up to [attempts] times, waiting [delayMs] before each retry, and returns true as
     * soon as one run returns true; false when none did.
     */
    @JvmStatic
    suspend fun retry(attempts: Int, delayMs: Long, action: suspend () -> Boolean): Boolean {
        for (index in 0 until attempts) {
            if (index > 0) delay(delayMs)
            if (action()) return true
        }
        return false
    }

    /** A screen with no layout of its own gets an empty frame as its content, to route from. */
    @JvmStatic
    fun contentFrame(activity: Activity): FrameLayout {
        val frame = FrameLayout(activity)
        activity.setContentView(frame)
        return frame
    }

    /**
     * Adds [libraryDir] to the front of the native library directories of a BaseDexClassLoader
     * (its pathList's nativeLibraryDirectories, and the nativeLibraryPathElements built from them),
     * so System.loadLibrary finds libraries there.
     */
    @JvmStatic
    @Throws(ReflectiveOperationException::class)
    fun addNativeLibraryDir(classLoader: ClassLoader, libraryDir: File) {
        val pathList = p_2.findField(classLoader, "pathList").get(classLoader)
        val dirsField = p_2.findField(pathList, "nativeLibraryDirectories")
        @Suppress("UNCHECKED_CAST")
        when (val dirs = dirsField.get(pathList)) {
            is MutableList<*> -> {
                val list = dirs as MutableList<File>
                list.remove(libraryDir)
                list.add(0, libraryDir)
            }
            is Array<*> -> {
                val list = (dirs as Array<File>).filter { it != libraryDir }
                dirsField.set(pathList, (listOf(libraryDir) + list).toTypedArray())
            }
        }
        // From Android 6.0 the lookups read nativeLibraryPathElements, built from the app's and the system's directories.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val allDirs = (dirsField.get(pathList) as List<File>) + (p_2.findField(pathList, "systemNativeLibraryDirectories").get(pathList) as List<File>)
            val elements = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                p_2.findMakePathElements(pathList, List::class.java).invoke(null, allDirs)
            } else {
                p_2.findMakePathElements(pathList, List::class.java, File::class.java, List::class.java)
                    .invoke(null, allDirs, null, ArrayList<java.io.IOException>())
            }
            p_2.findField(pathList, "nativeLibraryPathElements").set(pathList, elements)
        }
    }
}
