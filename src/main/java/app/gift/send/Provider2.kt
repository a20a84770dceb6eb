/*
 * A function object whose invoke runs one context-bound action chosen by kind and returns the
 * result untyped, so callers must cast it. Kinds 2 and 3 behave identically, and kind 0 and every
 * unlisted kind run side effects and return Unit.
 */
package app.gift.send

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import androidx.datastore.dataStoreFile
import com.solvifen.app.feature.wallet.WalletActivity
import storage.StorageFiles
import java.io.File

class Provider2(
    private val context: Context,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            // Any failure to start the wallet activity is swallowed; the result is Unit either
            // way.
            0 -> {
                try {
                    context.startActivity(WalletActivity.createWalletIntent(context))
                } catch (_: Exception) {
                }
            }

            // Importance of this app's own process, or null when it cannot be determined
            1 -> runCatching {
                // The result is null when the service is unavailable, the process list is null,
                // this pid is absent, or any exception is thrown.
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                manager?.runningAppProcesses?.let { processes ->
                    val myPid = Process.myPid()
                    processes.firstOrNull { it.pid == myPid }?.importance
                }
            }.getOrNull()
            2 -> {
                // Throws when cacheDir is null; the mkdirs result is ignored, so a directory that
                // already exists is fine.
                val cacheDir = context.cacheDir ?: throw IllegalStateException("cacheDir == null")
                cacheDir.mkdirs()
                cacheDir
            }
            3 -> {
                val cacheDir = context.cacheDir ?: throw IllegalStateException("cacheDir == null")
                cacheDir.mkdirs()
                cacheDir
            }
            4 -> context.applicationContext.getSharedPreferences(
                    "daily_tasks_cache",
                    Context.MODE_PRIVATE
                )
            5 -> {
                val applicationInfo =
                    context.packageManager.getApplicationInfo(context.packageName, 0)
                // Base path first, then any split paths; an app with no splits gives a one-element
                // list.
                listOf(applicationInfo.sourceDir) + (applicationInfo.splitSourceDirs ?: emptyArray())
            }
            // Only builds the path; nothing is created on disk.
            6 -> File(context.noBackupFilesDir, "native")
            7 -> {
                val file = context.dataStoreFile("firebaseSessions/sessionConfigsDataStore.data")
                StorageFiles.prepare(file)
                file
            }
            8 -> {
                val file = context.dataStoreFile("firebaseSessions/sessionDataStore.data")
                StorageFiles.prepare(file)
                file
            }
            else -> {
                context.getSharedPreferences("current_user_balance_store", Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit()
                Unit
            }
        }
    }
}
