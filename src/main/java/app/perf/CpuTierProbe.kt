package app.perf

import devicestate.DevicePerformance
import java.io.File

/**
 * DevicePerformance's CPU probe (kind 1, the one it builds): reads the CPU description in
 * /proc/cpuinfo and tells whether its cores are on DevicePerformance's high-end lists. A description
 * that can't be read, or names no core part, counts as not high-end.
 */
class CpuTierProbe(private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean =
        runCatching { DevicePerformance.isHighEndCpu(File("/proc/cpuinfo").readText()) }.getOrNull() ?: false
}
