/*
 * An array-backed binary min-heap of HeapNode. Each node records its owning heap and its
 * heapIndex, so callers can remove it by position. The size lives in a volatile field read and
 * written through an AtomicIntegerFieldUpdater. add appends the node at the tail and sifts it up.
 * removeAt swaps the target with the tail, restores order, then detaches and returns the node now
 * sitting in the freed tail slot.
 */
package app.heap

import app.heap.node.HeapNode
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class IndexedMinHeap {

    var items: Array<HeapNode?>? = null
    @Volatile private var `_size$volatile` = 0

    companion object {
        val sizeUpdater: AtomicIntegerFieldUpdater<IndexedMinHeap> =
            AtomicIntegerFieldUpdater.newUpdater(IndexedMinHeap::class.java, "_size\$volatile")
    }

    fun add(node: HeapNode) {
        node.setHeap(this)
        // The array is allocated on first add with capacity 4 and doubled when full: 4, then 8,
        // then 16.
        val data = items ?: arrayOfNulls<HeapNode>(4).also { items = it }
        if (sizeUpdater.get(this) >= data.size) {
            items = data.copyOf(sizeUpdater.get(this) * 2).also { expanded ->
                items = expanded
            }
        }
        val newIndex = sizeUpdater.get(this)
        sizeUpdater.set(this, newIndex + 1)
        val heap = items!!
        heap[newIndex] = node
        // heapIndex must always equal the node's array slot, and swap keeps it in step for both
        // nodes.
        node.heapIndex = newIndex
        siftUp(newIndex)
    }

    fun removeAt(index: Int): HeapNode {
        val heap = items!!
        sizeUpdater.set(this, sizeUpdater.get(this) - 1) // size-1

        var i = index
        if (i < sizeUpdater.get(this)) {
            swap(i, sizeUpdater.get(this))
            var parent = (i - 1) / 2
            // The i > 0 check is needed because (0 - 1) / 2 truncates to 0 in Kotlin. If the
            // moved-in node is smaller than its parent, it travels upward instead.
            if (i > 0 && (heap[i]!!).compareTo(heap[parent]!!) < 0) {
                swap(i, parent)
                siftUp(parent)
            } else {
                var child: Int
                while (true) {
                    child = i * 2
                    if (child + 1 >= sizeUpdater.get(this)) break
                    var sibling = child + 1
                    // Take the right child only when it is strictly smaller than the left one
                    if (sibling + 1 < sizeUpdater.get(this) && (items!![sibling + 1]!!).compareTo(items!![sibling]!!) < 0) {
                        sibling++
                    }
                    if ((items!![i]!!).compareTo(items!![sibling]!!) > 0) {
                        swap(i, sibling)
                        i = sibling
                    } else {
                        break
                    }
                }
            }
        }

        // After the swap, the removed node sits at the old last slot. It is cleared, unlinked from
        // the heap and given index -1.
        val last = heap[sizeUpdater.get(this)]!!
        last.setHeap(null)
        last.heapIndex = -1
        heap[sizeUpdater.get(this)] = null
        return last
    }

    fun siftUp(index: Int) {
        var i = index
        var parentIndex = (i - 1) / 2
        // For example, i = 5 has parent 2. The loop stops at the root, or when the parent is not
        // greater, so equal keys stay in place.
        while (i > 0 && (items!![parentIndex]!!).compareTo(items!![i]!!) > 0) {
            swap(i, parentIndex)
            i = parentIndex
            parentIndex = (i - 1) / 2
        }
    }

    fun swap(indexA: Int, indexB: Int) {
        val data = items!!
        val tmp = data[indexB]!!
        val nodeA = data[indexA]!!
        data[indexA] = tmp
        data[indexB] = nodeA
        tmp.heapIndex = indexA
        nodeA.heapIndex = indexB
    }


}
