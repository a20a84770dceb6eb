package app.heap

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public abstract class LockFreeListNode(
    prev: LockFreeListSegment?
) {
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    public fun clearPrev() {
        prevUpdater.set(this, null)
    }

    /** The next node, or null when there is none or the list is closed. */
    public val nextNode: LockFreeListNode?
        get() {
            val next = nextUpdater.get(this)
            // A closed list reports no next node.
            if (next === CLOSED_MARKER) return null
            return next as LockFreeListNode?
        }

    public fun remove() {
        // A node with no next node, the tail or a closed list, returns without being unlinked.
        if (nextNode == null) return
        while (true) {
            // Skip removed predecessors.
            var prev = prevUpdater.get(this) as LockFreeListNode?
            while (prev != null && prev.isRemoved) {
                prev = prevUpdater.get(prev) as LockFreeListNode?
            }
            // Skip removed successors, stopping at the last node.
            var next = nextNode!!
            while (next.isRemoved) {
                // The walk stops at the last node even if that node is removed.
                next = next.nextNode ?: break
            }
            // Point next back to prev, unless its prev link was already cleared.
            while (true) {
                val oldPrev = prevUpdater.get(next)
                // A prev link that was already cleared stays null, so clearPrev is not undone.
                val newPrev = if (oldPrev == null) null else prev
                if (prevUpdater.compareAndSet(next, oldPrev, newPrev)) break
            }
            if (prev != null) nextUpdater.set(prev, next)
            // Retry while a neighbour was removed concurrently.
            if (next.isRemoved && next.nextNode != null || prev != null && prev.isRemoved) continue
            return
        }
    }

    public abstract val isRemoved: Boolean

    public companion object {
        @JvmField
        public val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeListNode::class.java, Any::class.java, "_next\$volatile"
        )

        @JvmField
        public val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(
            LockFreeListNode::class.java, Any::class.java, "_prev\$volatile"
        )
    }
}
