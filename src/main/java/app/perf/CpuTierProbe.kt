package app.perf

import devicestate.DevicePerformance
import java.io.File

/**
 * The probe behind [DevicePerformance.highEndCpu] (kind 1, the one kind built): reads
 * /proc/cpuinfo once and reports a high-end CPU only when [DevicePerformance.isHighEndCpu] says so;
 * an unreadable file or a text with no CPU part line counts as not high-end.
 */
class CpuTierProbe(val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        val cpuInfo = runCatching { File("/proc/cpuinfo").readText() }.getOrNull() ?: return false
        return DevicePerformance.isHighEndCpu(cpuInfo) == true
    }
}
