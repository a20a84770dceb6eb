package app.memory

import java.util.concurrent.CopyOnWriteArrayList

/** The process's memory caches; each one adds itself once, when it is first used. */
object MemoryCallbacks {
    val listeners = CopyOnWriteArrayList<MemoryTrimListener>()
}
