/*
 * Builds ProcessInfo records for the processes that share this app's uid, taken from the
 * ActivityManager's running-process list. Each record is marked as the default process when its
 * name equals the application's main process name. currentProcessInfo looks up the calling pid in
 * that list; when the pid is absent, it builds a minimal record from the platform's process-name
 * API. The ProcessStorageInfo accessors here all return null.
 */
package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import java.io.File
import report.ProcessInfo
import report.ProcessInfoBase
import report.ProcessInfoBuilder
import report.StorageStats

object ProcessInfoHelper : ProcessStorageInfo {
    /**
     * With the defaults, the record has importance 0 and is not marked as the default process;
     * currentProcessInfo's fallback relies on both defaults.
     */
    fun createProcessInfo(
        processName: String,
        pid: Int,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessInfo {
        return ProcessInfoBuilder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(isDefaultProcess)
            .build()
    }

    fun listSameUidProcesses(context: Context): List<ProcessInfo> {
        // Only entries whose uid matches this value are kept, so processes of other apps are
        // excluded.
        val applicationUid = context.applicationInfo.uid
        val currentProcessName = context.applicationInfo.processName
        // The safe cast gives null instead of throwing, and a null manager or a null
        // runningAppProcesses result leads to an empty list.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return (activityManager?.runningAppProcesses ?: emptyList())
            .filterNotNull()
            .filter { process -> process.uid == applicationUid }
            .map { process ->
                val processName = process.processName ?: throw NullPointerException("Null processName")
                ProcessInfoBuilder()
                    .setProcessName(processName)
                    .setPid(process.pid)
                    .setImportance(process.importance)
                    .setDefaultProcess(processName == currentProcessName)
                    .build()
            }
    }

    fun currentProcessInfo(context: Context): ProcessInfoBase {
        val currentPid = Process.myPid()
        return listSameUidProcesses(context).firstOrNull { processInfo ->
            processInfo.pid == currentPid
        } ?: run {
            // SDK 34 and up use Process.myProcessName, and SDK 28 to 33 use
            // Application.getProcessName with null turned into a blank name; for example, SDK 30
            // takes the second branch, and SDK 27 gets a blank name.
            val fallbackProcessName = when {
                Build.VERSION.SDK_INT > 33 -> Process.myProcessName()
                Build.VERSION.SDK_INT >= 28 -> Application.getProcessName() ?: ""
                else -> ""
            }

            createProcessInfo(fallbackProcessName, currentPid)
        }
    }

    /**
     * Every storage accessor in this object returns null, so callers receive no directory and no
     * stats.
     */
    override fun getCacheDir(): File? {
        return null
    }

    override fun getFilesDir(): File? {
        return null
    }

    override fun getNoBackupFilesDir(): File? {
        return null
    }

    override fun getStorageStats(): StorageStats? {
        return null
    }

    override fun getCodeCacheDir(): File? {
        return null
    }

    override fun getExternalCacheDir(): File? {
        return null
    }

    override fun getExternalFilesDir(): File? {
        return null
    }
}
