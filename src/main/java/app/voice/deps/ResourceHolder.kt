package app.voice.deps

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.graphics.Canvas
import android.graphics.RenderNode
import android.text.Layout
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.feature.profile.relations.ProfileRelationsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.tbuonomo.viewpagerdotsindicator.DotsGradientDrawable
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import kotlinx.coroutines.launch
import password.PasswordDialog
import password.PasswordDialogListener
import password.PasswordSubmitter
import password.SubmitPasswordTask
import render.RenderNodes

/**
 * One class serves many unrelated roles, chosen by type; target, first and second mean different
 * things in each role, and each method assumes the role it casts target to.
 */
class ResourceHolder : PasswordSubmitter, C0.g_2, PasswordDialogListener, OnApplyWindowInsetsListener, n1.b_2 {
    // Which role this instance plays; selects the behaviour of the shared members.
    val type: Int
    val target: Any?
    var first: Int = 0
    var second: Int = 0

    constructor(context: Context) {
        type = 5
        second = 0
        target = context
    }

    override fun a(): Int {
        return first
    }

    override suspend fun submitPassword(password: String) {
        when (type) {
            0 -> (target as LantaRenInviteController).deps.api.joinLantaRen(first, second, password)
            9 -> ProfileRelationsActivity.lantaRenApi(target as ProfileRelationsActivity)
                .joinLantaRen(first, second, password)
            else -> UserHomeActivity.lantaRenApi(target as UserHomeActivity)
                .joinLantaRen(first, second, password)
        }
    }

    override fun c(): Int {
        return second
    }

    override fun d(): Int {
        val size = first
        // A first of -1 means no fixed size, so the value is read from the parsed data instead.
        if (size == -1) {
            return (target as A0.z_2).x()
        }
        return size
    }

    fun drawLayout(canvas: Canvas, layout: Layout, firstKey: Int, secondKey: Int) {
        val node = target as RenderNode
        // The layout is only recorded again when the node has no display list or the keys change;
        // otherwise the cached recording is replayed.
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
        return (target as Array<ByteArray>)[y][x]
    }

    fun onPageScrolled(positionOffset: Float, position: Int) {
        var offset = position + positionOffset
        val indicator = target as DotsIndicator
        val lastPageIndex = (indicator.dots.size - 1).toFloat()
        // An offset exactly on the last page would make right point past the end; nudging it down
        // keeps left on the second-to-last dot.
        if (offset == lastPageIndex) {
            offset = lastPageIndex - 0.0001f
        }
        val left = offset.toInt()
        val right = left + 1
        if (!(right > lastPageIndex) && left >= 0) {
            val one = 1f
            val fraction = offset % one
            val selectedDot: View = indicator.dots[left]
            val dotsSize = indicator.dotsSize
            val dotsSize1 = indicator.dotsSize
            // The left dot shrinks from full width (i times dotsSize) to dotsSize as fraction goes
            // 0 to 1. With dotsSize 10, i 3 and fraction 0.25, its width is 0.75*20+10 = 25.
            I3.e_2.c0(((one - fraction) * ((indicator.i - one) * dotsSize1) + dotsSize).toInt(), selectedDot)
            val dots = indicator.dots
            if (right >= 0 && right < dots.size) {
                val nextDot: View = dots[right]
                val dotsSize2 = indicator.dotsSize
                val dotsSize3 = indicator.dotsSize
                // The right dot grows by the same amount the left one shrinks. In the same example
                // its width is 20*0.25+10 = 15.
                I3.e_2.c0(((indicator.i - one) * dotsSize3 * fraction + dotsSize2).toInt(), nextDot)
                val selectedBackground = selectedDot.background as DotsGradientDrawable
                val nextBackground = nextDot.background as DotsGradientDrawable
                if (indicator.selectedDotColor != indicator.dotsColor) {
                    val evaluator = indicator.m
                    val selectedColor =
                        evaluator.evaluate(fraction, indicator.selectedDotColor, indicator.dotsColor) as Int
                    val nextColor =
                        evaluator.evaluate(fraction, indicator.dotsColor, indicator.selectedDotColor) as Int
                    nextBackground.setColor(nextColor)
                    if (indicator.j) {
                        val pager = indicator.pager!!
                        // Dots at or before the pager's current item keep the full selected colour
                        // instead of the blended one.
                        if (left <= ((pager as p2.r_2).c as ViewPager2).currentItem) {
                            selectedBackground.setColor(indicator.selectedDotColor)
                        } else {
                            selectedBackground.setColor(selectedColor)
                        }
                    } else {
                        selectedBackground.setColor(selectedColor)
                    }
                }
            }
            indicator.invalidate()
            val lastLeft = first
            // A first of -1 means no earlier scroll, so there is nothing to reset.
            if (lastLeft != -1) {
                if (left > lastLeft) {
                    // When scrolling forward past several pages, every dot that was skipped goes
                    // back to base size.
                    for (i in lastLeft until left) {
                        resetDot(i)
                    }
                }
                val lastRight = second
                // When scrolling backward, the old right dot and any dots beyond left+1 are reset.
                if (right < lastRight) {
                    resetDot(lastRight)
                    for (i in left + 2..second) {
                        resetDot(i)
                    }
                }
            }
            first = left
            second = right
        }
    }

    fun resetDot(position: Int) {
        val indicator = target as DotsIndicator
        val dot: View = indicator.dots[position]
        I3.e_2.c0(indicator.dotsSize.toInt(), dot)
        indicator.b(position)
    }

    override fun onCancel() {}

    override fun onPasswordEntered(password: String) {
        val dialog = target as PasswordDialog
        dialog.scope.launch(block = SubmitPasswordTask(first, password, second, dialog))
    }

    @Suppress("UNCHECKED_CAST")
    fun set(x: Int, y: Int, value: Int) {
        (target as Array<ByteArray>)[y][x] = value.toByte()
    }

    @Suppress("UNCHECKED_CAST")
    fun set(x: Int, y: Int, value: Boolean) {
        (target as Array<ByteArray>)[y][x] = (if (value) 1 else 0).toByte()
    }

    @Synchronized
    fun gmsVersionCode(): Int {
        // A first of 0 means not looked up yet. If the package is missing it stays 0, so the
        // lookup is tried again on the next call.
        if (first == 0) {
            val packageInfo: PackageInfo? = try {
                Y9.c_2.a(target as Context).a.packageManager.getPackageInfo("com.google.android.gms", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("Metadata", "Failed to find package $e")
                null
            }
            if (packageInfo != null) {
                first = packageInfo.versionCode
            }
        }
        return first
    }

    @Synchronized
    fun iidImplementation(): Int {
        val cached = second
        // Only a nonzero result is cached; the missing-permission result of 0 is recomputed on
        // each call.
        if (cached != 0) {
            return cached
        }
        val context = target as Context
        val packageManager = context.packageManager
        if (Y9.c_2.a(context).a.packageManager
                .checkPermission("com.google.android.c2dm.permission.SEND", "com.google.android.gms") == -1
        ) {
            Log.e("Metadata", "Google Play services missing or without correct permission.")
            return 0
        }
        val atLeastO = W9.b_2.b()
        var implementation = 1
        // Before the O check passes, a REGISTER service gives implementation 1.
        if (!atLeastO) {
            val intent = Intent("com.google.android.c2dm.intent.REGISTER")
            intent.setPackage("com.google.android.gms")
            val services = packageManager.queryIntentServices(intent, 0)
            if (services != null && !services.isEmpty()) {
                second = implementation
                return implementation
            }
        }
        val intent = Intent("com.google.iid.TOKEN_REQUEST")
        intent.setPackage("com.google.android.gms")
        val receivers = packageManager.queryBroadcastReceivers(intent, 0)
        if (receivers == null || receivers.isEmpty()) {
            Log.w("Metadata", "Failed to resolve IID implementation package, falling back")
            // If no receiver is found, 2 is still chosen when the O check passes, and 1 otherwise.
            if (W9.b_2.b()) {
                implementation = 2
            }
            second = implementation
            return implementation
        }
        implementation = 2
        second = implementation
        return implementation
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(519).top
        val targetView = target as View
        val height = first
        // A negative first keeps the view's own height; only the top padding gets the inset added.
        if (height >= 0) {
            targetView.layoutParams.height = height + top
            // Assigning layoutParams back is what triggers a relayout with the new height.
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
                // Each cell takes two characters; the +2 adds a little spare room, though each
                // row's newline is not counted.
                val builder = StringBuilder(width * 2 * height + 2)
                for (y in 0 until height) {
                    val row = (target as Array<ByteArray>)[y]
                    for (x in 0 until width) {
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

    constructor(indicator: DotsIndicator) {
        type = 8
        target = indicator
        first = -1
        second = -1
    }

    constructor(first: Int, second: Int, type: Int) {
        this.type = type
        when (type) {
            7 -> {
                target = null
                this.first = first
                // Only the low three bits are kept, and 0 maps to 8, so the result is always
                // between 1 and 8.
                val bits = second and 7
                this.second = if (bits == 0) 8 else bits
            }
            else -> {
                // Rows are indexed by y and columns by x, giving second rows of first bytes each;
                // get and set use [y][x].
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

    constructor(context: Context, parser: XmlResourceParser) {
        type = 3
        target = ArrayList<Any?>()
        second = -1
        // Index 0 sets first and index 1 sets second; a layout resource at index 1 is also
        // inflated here.
        val array = context.obtainStyledAttributes(Xml.asAttributeSet(parser), G.p_2.h)
        val indexCount = array.indexCount
        for (i in 0 until indexCount) {
            val index = array.getIndex(i)
            if (index == 0) {
                first = array.getResourceId(index, first)
            } else if (index == 1) {
                val resourceId = array.getResourceId(index, second)
                second = resourceId
                val resourceTypeName = context.resources.getResourceTypeName(resourceId)
                context.resources.getResourceName(resourceId)
                if ("layout" == resourceTypeName) {
                    G.m_2().b(LayoutInflater.from(context).inflate(resourceId, null) as ConstraintLayout)
                }
            }
        }
        // TypedArray must be recycled after use.
        array.recycle()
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

    constructor(box: B0.d_2, format: x0.p_2) {
        type = 12
        target = box.c
        val data = target as A0.z_2
        // This skips 12 bytes before reading the sample size.
        data.F(12)
        var size = data.x()
        if ("audio/raw" == format.n) {
            val frameSize = A0.H_2.t(format.E, format.C)
            // For raw audio, a size of 0 or one that is not a whole number of frames is replaced
            // by the frame size.
            if (size == 0 || size % frameSize != 0) {
                A0.k_2.O(
                    "BoxParsers",
                    "Audio sample size mismatch. stsd sample size: $frameSize, stsz sample size: $size"
                )
                size = frameSize
            }
        }
        // A size of 0 becomes -1, which d() treats as "read each size from data".
        first = if (size == 0) -1 else size
        second = data.x()
    }
}
