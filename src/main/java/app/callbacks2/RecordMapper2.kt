package app.callbacks2

import app.cybeza.ReferenceEntry
import app.voice.room.ActiveRoomState

/**
 * RecordMapper's ids of another version: a weak reference entry's cleared
 * check (11, 12) and the active room id compared under its lock (13). Nothing of the program
 * builds these ids, and `ReferenceEntry` and `ActiveRoomState` stand in no file. Kept out of the
 * build, under its own name so the two never meet.
 */
class RecordMapper2(val id: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (id) {
        // True once the referent has been cleared.
        11 -> (p1 as ReferenceEntry).ref.get() == null
        12 -> (p1 as ReferenceEntry).ref.get() == null
        13 -> {
            val value = p1 as Int
            // Read under the lock so it matches writers holding the same lock.
            synchronized(ActiveRoomState.lock) { ActiveRoomState.activeId == value }
        }
        else -> throw IllegalArgumentException("id $id")
    }
}
