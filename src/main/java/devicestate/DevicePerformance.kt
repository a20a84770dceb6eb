package devicestate

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import app.perf.CpuTierProbe

/**
 * Detects whether the device should run in "low performance" mode, where
 * animations are replaced by lighter effects and static images.
 *
 * Unless the CPU probe reports a high-end CPU, low mode is always on. With a
 * high-end CPU, low mode is on only while the system is saving power or the
 * thermal status is MODERATE or worse. The decision is cached for five seconds.
 */
object DevicePerformance {

    @Volatile var lowPowerCached: Boolean = false
    @Volatile var lastCheckMillis: Long = 0L

    // ARM (implementer 0x41) core part numbers treated as high-end.
    val highEndCpuParts = setOf(
        0xD44, 0xD4C, 0xD48, 0xD4E, 0xD82, 0xD85
    )

    // Part numbers treated as high-end for Qualcomm (implementer 0x51) cores.
    val midCpuParts = setOf(0x001)

    // Evaluated once; the CPU does not change while the process runs.
    val highEndCpu: Lazy<Boolean> = lazy(CpuTierProbe(1))

    /**
     * Single source of truth for low-power mode.
     */
    fun isLowPowerMode(ctx: Context): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastCheckMillis != 0L && (now - lastCheckMillis) < 5_000L) return lowPowerCached

        val decision = if (highEndCpu.value) perfSnapshotFull(ctx).lowPowerFromCpuAbi() else true
        lowPowerCached = decision
        lastCheckMillis = now
        return decision
    }

    /**
     * Power-save and thermal state; the thermal status is only read when the
     * system is not saving power.
     */
    private fun perfSnapshotFull(ctx: Context): PerfSnapshot {
        val inPowerSave = runCatching {
            val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager
            pm?.isPowerSaveMode == true
        }.getOrDefault(false)
        if (inPowerSave) return PerfSnapshot(inPowerSave = true, severeThermal = false)
        return PerfSnapshot(
            inPowerSave = false,
            severeThermal = run {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return@run false
                runCatching {
                    val pm = ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    val status = pm?.getCurrentThermalStatus() ?: return@runCatching false
                    status >= PowerManager.THERMAL_STATUS_MODERATE
                }.getOrDefault(false)
            },
        )
    }

    private data class PerfSnapshot(
        val inPowerSave: Boolean,
        val severeThermal: Boolean,
    )

    /** Power-save or thermal high, otherwise false. */
    private fun PerfSnapshot.lowPowerFromCpuAbi(): Boolean {
        if (inPowerSave) return true
        if (severeThermal) return true
        return false
    }

    /**
     * Reads the "CPU implementer" / "CPU part" lines of a cpuinfo text and tells
     * whether a part is in the allow-lists:
     *  - returns true  → explicitly high-end
     *  - returns false → CPU parts were found, none of them high-end
     *  - returns null  → no readable CPU part line
     */
    fun isHighEndCpu(cpuInfo: String): Boolean? {
        var sawPart = false
        var implementer = -1
        for (line in cpuInfo.lineSequence()) {
            val key = line.substringBefore(':').trim()
            val value = line.substringAfter(':', "").trim()
            if (key == "CPU implementer") {
                implementer = value.removePrefix("0x").toIntOrNull(16) ?: -1
            } else if (key == "CPU part") {
                val part = value.removePrefix("0x").toIntOrNull(16) ?: continue
                if (implementer == 0x41 && part in highEndCpuParts) return true
                if (implementer == 0x51 && part in midCpuParts) return true
                sawPart = true
            }
        }
        return if (sawPart) false else null
    }
}
