package app.banner

import animation.Easing

/*
CooldownTracker
===============
Remembers when each key was first seen, so that keys added after the first
update fade in once minGap has passed.
*/
internal class CooldownTracker(private val minGap: Float) {
    private val timestamps = HashMap<String, Float>()
    private var initialized = false

    fun hasRecent(f: Float): Boolean {
        if (timestamps.values.isEmpty()) return false
        // Keys stamped before the first update hold negative infinity and never count as recent; a
        // key counts for minGap + 300 after it appears.
        return timestamps.values.any { it != Float.NEGATIVE_INFINITY && f - it < minGap + 300f }
    }

    fun getFadeFactor(key: String, durationMs: Float): Float {
        val last = timestamps[key] ?: return 1f
        if (last == Float.NEGATIVE_INFINITY) return 1f
        // The fade starts minGap after the key appeared and lasts 300; with minGap 100 and first
        // seen at 1000, it runs from 1100 to 1400.
        return Easing.easeIn.transform(Easing.progressOf(durationMs - last - minGap, 300f))
    }

    fun update(keys: ArrayList<String>, f: Float) {
        // Keys no longer present are dropped, so a key that returns is treated as new.
        timestamps.keys.retainAll(keys.toSet())
        keys.forEach { key ->
            if (!timestamps.containsKey(key)) {
                // Keys present at the first update get negative infinity and are shown at full
                // strength without fading.
                timestamps[key] = if (initialized) f else Float.NEGATIVE_INFINITY
            }
        }
        initialized = true
    }
}
