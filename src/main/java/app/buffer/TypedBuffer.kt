/*
 * Holds one of several unrelated states, picked by kind, with payload and count taking a different
 * role for each. Kind 1 is a growable LongArray of which count slots are used; kind 6 is a weak
 * bitmap cache whose count is the number of puts since the last sweep; kind 16 is a
 * bitmap-to-bytes transcoder using payload as format and count as quality; kind 18 collects digits
 * in a StringBuilder. Other members read payload as a CharArray, a BottomSheetBehavior or an
 * activity, so each method must only be called on an instance whose payload has the matching type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.buffer

import android.graphics.Bitmap
import android.view.View
import com.solvifen.app.feature.deeplink.DeepLinkRouterActivity
import androidx.core.view.accessibility.AccessibilityViewCommand
import coil.memory.MemoryCache
import coil.memory.RealWeakMemoryCache
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

class TypedBuffer : Runnable, ResourceTranscoder<Bitmap, ByteArray>, AccessibilityViewCommand {

    @JvmField
    var kind: Int = 0

    @JvmField
    var payload: Any? = null

    @JvmField
    var count: Int = 0

    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    constructor(count: Int, payload: Any?, kind: Int) {
        this.kind = kind
        this.count = count
        this.payload = payload
    }

    constructor(payload: Any?, count: Int, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.count = count
    }

    /**
     * Kinds 6, 16 and 18 get their payload here; kind 16 compresses as JPEG at quality 100.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            6 -> payload = LinkedHashMap<MemoryCache.Key, ArrayList<RealWeakMemoryCache.InternalValue>>()
            16 -> {
                payload = Bitmap.CompressFormat.JPEG
                count = 100
            }
            18 -> payload = StringBuilder()
            else -> {
                // Ends in the same state as the capacity constructor with 32 slots.
                this.kind = 1
                payload = LongArray(32)
            }
        }
    }

    constructor(capacity: Int) {
        kind = 1
        payload = LongArray(capacity)
    }

    constructor(tree: Boolean, result: Boolean) {
        kind = 8
        // Count becomes 1 when either flag is true and 0 only when both are false.
        count = if (tree || result) 1 else 0
    }

    @Synchronized
    fun put(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
        val entriesByKey = payload as LinkedHashMap<MemoryCache.Key, ArrayList<RealWeakMemoryCache.InternalValue>>
        // Several bitmaps of different sizes can share one key; each key maps to its own list.
        val entries = entriesByKey.getOrPut(key) { ArrayList() }
        val identityHashCode = System.identityHashCode(bitmap)
        val entry = RealWeakMemoryCache.InternalValue(identityHashCode, WeakReference(bitmap), extras, size)
        val total = entries.size
        var index = 0
        // Entries stay sorted by size, largest first.
        while (true) {
            if (index >= total) {
                entries.add(entry)
                break
            }
            val current = entries[index]
            // For example, with sizes [300, 100] a new size of 200 skips 300 and is inserted
            // before 100, giving [300, 200, 100].
            if (size < current.size) {
                index++
                continue
            }
            // The same bitmap, found at the first entry not larger than the new size, is replaced
            // rather than listed twice.
            if (current.identityHashCode == identityHashCode && current.bitmap.get() === bitmap) {
                entries[index] = entry
            } else {
                entries.add(index, entry)
            }
            break
        }
        // Since cleanUp resets count to 0, a sweep runs on every eleventh put.
        if (count++ >= 10) {
            cleanUp()
        }
    }

    fun appendString(value: String) {
        val length = value.length
        if (length == 0) return
        // Grows the char array before copying so the characters fit after position count.
        ensureCapacity(count, length)
        val charArray = payload as CharArray
        val position = count
        value.toCharArray(charArray, position, 0, value.length)
        count += length
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        (payload as BottomSheetBehavior<*>).state = count
        return true
    }

    override fun run() {
        // These four kinds do nothing; any other kind finishes the activity held in payload.
        if (kind in arrayOf(10, 11, 2, 3)) return
        (payload as DeepLinkRouterActivity).finish()
    }

    fun appendLong(value: Long) {
        val size = count
        val values = payload as LongArray
        // A full array is doubled before the write, so each append adds one slot to count.
        if (size == values.size) payload = values.copyOf(size * 2)
        (payload as LongArray)[count++] = value
    }

    fun appendAll(values: LongArray) {
        val newSize = count + values.size
        val current = payload as LongArray
        if (newSize > current.size) {
            // For example, count 30 in a 32-slot array plus 10 values gives newSize 40 and a new
            // array of max(64, 40) = 64 slots.
            payload = current.copyOf(Math.max(current.size * 2, newSize))
        }
        System.arraycopy(values, 0, payload as LongArray, count, values.size)
        count = newSize
    }

    /** Drops entries whose bitmaps were collected, and keys left without entries. */
    fun cleanUp() {
        count = 0
        val iterator = (payload as LinkedHashMap<MemoryCache.Key, ArrayList<RealWeakMemoryCache.InternalValue>>).values.iterator()
        while (iterator.hasNext()) {
            val entries = iterator.next()
            // Lists with zero or one entry are removed whole when no live bitmap remains.
            if (entries.size <= 1) {
                val entry = entries.firstOrNull()
                val bitmap = entry?.bitmap?.get()
                if (bitmap == null) {
                    iterator.remove()
                }
                continue
            }
            val size = entries.size
            var removed = 0
            for (i in 0 until size) {
                // Index is shifted back by the number already removed, so for [dead, live, dead]
                // the checks read indexes 0, 0 and 1.
                val index = i - removed
                if (entries[index].bitmap.get() == null) {
                    entries.removeAt(index)
                    removed++
                }
            }
            if (entries.isEmpty()) {
                iterator.remove()
            }
        }
    }

    override fun toString(): String = when (kind) {
        23 -> String(payload as CharArray, 0, count)
        else -> super.toString()
    }

    override fun transcode(resource: Resource<Bitmap>, options: Options): Resource<ByteArray> {
        val output = ByteArrayOutputStream()
        (resource.get() as Bitmap).compress(payload as Bitmap.CompressFormat, count, output)
        // The resource is recycled only after its bitmap has been written out.
        resource.recycle()
        return BytesResource(output.toByteArray())
    }

    fun clearBuilder() {
        (payload as StringBuilder).setLength(0)
        // Count here tallies how many times the builder was cleared.
        count++
    }

    /** Kind 18: the digits typed so far. */
    val length: Int
        get() = (payload as StringBuilder).length

    fun append(digit: Int) {
        (payload as StringBuilder).append(digit)
    }

    fun ensureCapacity(newLength: Int, oldLength: Int) {
        val bufferSize = oldLength + newLength
        val charArray = payload as CharArray
        if (charArray.size <= bufferSize) {
            // The new size is the larger of newLength * 2 and the sum; growth happens even when
            // the size equals the sum exactly.
            payload = charArray.copyOf(if (bufferSize < newLength * 2) newLength * 2 else bufferSize)
        }
    }

    fun getLongAt(index: Int): Long {
        // Bounds are checked against count, not the array size, so spare capacity past count
        // cannot be read.
        if (index < 0 || index >= count) throw IndexOutOfBoundsException(
            StringBuilder("Invalid index ").append(index).append(", size is ").append(count).toString()
        )
        return (payload as LongArray)[index]
    }

    /**
     * True once six or more digits have been appended since the last clear.
     */
    fun hasMinLength(): Boolean = (payload as StringBuilder).length >= 6

}
