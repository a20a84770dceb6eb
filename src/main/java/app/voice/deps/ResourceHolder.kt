/*
 * One class plays several roles chosen by type, keeping its payload in target and reading first
 * and second differently per role. The roles are a RenderNode cache for a text Layout, a byte
 * grid, a window-insets listener that resizes a View, and holders for a map, a 256-slot array or a
 * SparseArray. The role methods cast target to what their role needs, so calling one on a holder
 * built for another role fails with a cast exception.
 */
package app.voice.deps

import android.graphics.Canvas
import android.graphics.RenderNode
import android.text.Layout
import android.util.SparseArray
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import render.RenderNodes

class ResourceHolder : OnApplyWindowInsetsListener {
    // Which role this instance plays; selects the behaviour of the shared members.
    val type: Int
    val target: Any?
    var first: Int = 0
    var second: Int = 0

    fun drawLayout(canvas: Canvas, layout: Layout, firstKey: Int, secondKey: Int) {
        val node = target as RenderNode
        // The layout is recorded again only when the node has no display list or the keys differ
        // from the last recording; otherwise the cached recording is replayed, so a caller must
        // pass new keys whenever the layout changes.
        if (!node.hasDisplayList() || first != firstKey || second != secondKey) {
            RenderNodes.setSize(node, layout.width, layout.height)
            val recordingCanvas = node.beginRecording()
            try {
                layout.draw(recordingCanvas)
            } finally {
                node.endRecording()
            }
            first = firstKey
            second = secondKey
        }
        canvas.drawRenderNode(node)
    }

    @Suppress("UNCHECKED_CAST")
    fun get(x: Int, y: Int): Byte {
        // Rows are indexed by y and columns by x, matching a grid built as second rows of first
        // bytes; coordinates outside it throw ArrayIndexOutOfBoundsException.
        return (target as Array<ByteArray>)[y][x]
    }

    @Suppress("UNCHECKED_CAST")
    fun set(x: Int, y: Int, value: Int) {
        (target as Array<ByteArray>)[y][x] = value.toByte()
    }

    @Suppress("UNCHECKED_CAST")
    fun set(x: Int, y: Int, value: Boolean) {
        (target as Array<ByteArray>)[y][x] = (if (value) 1 else 0).toByte()
    }

    /**
     * In the view role, first is a base height and second a base top padding, and the inset top is
     * added to both. For example, 56, 8 and a top of 24 give height 80 and top padding 32. A
     * negative first leaves the height untouched.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(519).top
        val targetView = target as View
        val height = first
        if (height >= 0) {
            targetView.layoutParams.height = height + top
            targetView.layoutParams = targetView.layoutParams
        }
        targetView.setPadding(targetView.paddingLeft, second + top, targetView.paddingRight, targetView.paddingBottom)
        return insets
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        when (type) {
            4 -> {
                val width = first
                val height = second
                val builder = StringBuilder(width * 2 * height + 2)
                for (y in 0 until height) {
                    val row = (target as Array<ByteArray>)[y]
                    for (x in 0 until width) {
                        // Cells holding 0 or 1 print as " 0" or " 1" and any other byte as two
                        // spaces, so a one-row grid of 1 and -1 prints " 1  " plus a newline.
                        when (row[x].toInt()) {
                            0 -> builder.append(" 0")
                            1 -> builder.append(" 1")
                            else -> builder.append("  ")
                        }
                    }
                    builder.append('\n')
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    constructor(target: Any?, first: Int, second: Int, type: Int) {
        this.type = type
        this.target = target
        this.first = first
        this.second = second
    }

    constructor(first: Int, second: Int, type: Int) {
        this.type = type
        when (type) {
            7 -> {
                target = null
                this.first = first
                // Only the low three bits are kept and 0 maps to 8, so the stored value is always
                // 1..8; 13 gives 5 and 16 gives 8.
                val bits = second and 7
                this.second = if (bits == 0) 8 else bits
            }
            else -> {
                // Builds second rows of first zero-filled bytes each, so a new grid reads as all
                // zeros.
                target = Array(second) { ByteArray(first) }
                this.first = first
                this.second = second
            }
        }
    }

    constructor(type: Int) {
        this.type = type
        when (type) {
            6 -> target = HashMap<Any, Any>()
            7 -> {
                target = arrayOfNulls<ResourceHolder>(256)
                first = 0
                second = 0
            }
            15 -> {
                val node = RenderNodes.create()
                RenderNodes.prepare(node)
                target = node
                second = -1
            }
            else -> {
                target = p2.r_2(3)
                first = 8000
                second = 8000
            }
        }
    }

    constructor(view: View, first: Int, second: Int) {
        type = 11
        this.first = first
        target = view
        this.second = second
    }

    constructor(first: Int, second: Int, array: SparseArray<*>) {
        type = 13
        this.first = first
        this.second = second
        target = array
    }

}
