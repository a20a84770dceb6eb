package app.startup

import app.bootstrap.NativeLibraryLoader
import com.solvifen.app.App
import kotlinx.coroutines.coroutineScope

/**
 * Loads the native library, ignoring any failure.
 */
class ContextInitTask(private val app: App) {

    /**
     * A load failure is swallowed here, so later native calls must not assume the library is
     * present.
     */
    suspend fun run(): Unit = coroutineScope {
        // Load native library
        runCatching {
            NativeLibraryLoader.loadLibrary(app.applicationContext)
        }
    }
}
