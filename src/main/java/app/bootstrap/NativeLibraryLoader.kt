/*
 * Builds one shared SqlCipherLoader, runs its load once per process and caches the outcome. Later
 * calls get the same answer without loading again, and only a LoadFailed outcome makes loadLibrary
 * return false.
 */
package app.bootstrap

import android.content.Context
import app.callbacks2.RecordMapper
import app.mirolix.RewardsCallbackAdapter
import app.gift.send.Provider2
import app.voice2.LazyValueSupplier
import support.SqlCipherLoader

object NativeLibraryLoader {
    @Volatile
    @JvmField
    var loaderState: SqlCipherLoader? = null

    fun loadLibrary(context: Context): Boolean {
        val dir = context.applicationContext
        // Double-checked creation: the volatile read skips the lock once a loader exists, and the
        // second check inside the lock stops two threads from each building a loader.
        val sqlCipherLoader = loaderState ?: synchronized(this) {
            loaderState ?: SqlCipherLoader(
                libName = RecordMapper(4),
                corruptedDbName = RecordMapper(5),
                primaryDbPath = Provider2(dir, 5),
                falseCorruptionSignatures = LazyValueSupplier(20),
                uniqueSuffix = Provider2(dir, 6),
                onResult = RewardsCallbackAdapter(1, this, NativeLibraryLoader::class.java, "report", "report(Lcom/solvifen/app/core/chatdb/NativeLibraryLoader\$Outcome;)V", 0, 8)
            ).also { loaderState = it }
        }
        // the outcome is computed once; the first computation is reported, ignoring failures of the report
        val outcome = synchronized(sqlCipherLoader) {
            // Locking on the loader makes concurrent callers wait for a single load. A LoadFailed
            // outcome is cached too, so later calls return false without retrying.
            sqlCipherLoader.cachedOutcome ?: sqlCipherLoader.load().also {
                sqlCipherLoader.cachedOutcome = it
                runCatching { sqlCipherLoader.onResult(it) }
            }
        }
        return outcome !is LoadFailed
    }
}
