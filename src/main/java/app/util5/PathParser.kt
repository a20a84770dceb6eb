/*
 * Holds stateless helpers plus one shared piece of state: the per-user item stats snapshot in
 * cachedStats. The cacheStatsSlot and markSelected methods read that snapshot through
 * getValidCachedStats and, when they write, replace it with a whole new object. The other helpers
 * stand alone: API-level branches for views, outlines, tooltips and edge effects; theme easing
 * strings turned into interpolators via resolveMotionEasing, isWrappedIn, parseControlPoint and
 * createPathFromData; frame durations grouped by buildSampledPoints using the prefix sums of
 * cumulativeDurations and the rounding of computeSegmentDurations; and integer codes mapped to and
 * from one-based values. Crashlytics lines are built by buildDiagnosticLine, and cacheFamilyState
 * empties several family caches before it writes a fresh membership result.
 */
package app.util5

import common.FrameSequence
import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import android.widget.EdgeEffect
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.edit
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.debug.DebugFlags
import coil.size.Scale as ScaleMode
import app.family.MembershipCheckResult
import app.caldelia.LookFrameItem
import app.caldelia.CaldeLiaBubbleItem
import app.caldelia.CaldeLiaCarItem
import app.caldelia.CaldeLiaNameStyleItem
import caldelia.CaldeLiaStats
import androidx.media3.common.util.ParsableByteArray as ParsableBytes
import androidx.appcompat.content.res.AppCompatResources
import app.session2.UserSession2
import cache.FamilyStateCache
import com.google.android.material.resources.MaterialAttributes
import shared.FamilyRoomsStore
import store.FamilyRequestsStore
import state.FamilyMembersCache
import androidx.appcompat.widget.TooltipCompat
import androidx.work.Constraints.ContentUriTrigger as UriTrigger
import androidx.core.graphics.PathParser as CorePathParser
import androidx.core.graphics.PathParser.PathDataNode
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.Reader
import java.io.StringWriter
import java.util.Locale

abstract class PathParser {
    companion object {
        /**
         * Lifetime of the cachedStats snapshot in milliseconds, measured from its createdAtMs.
         */
        private const val CACHE_TTL_MS = 300_000L // 5분

        /**
         * A single process-wide slot that holds one user's snapshot at a time. Writers build a new
         * CaldeLiaStats instead of mutating it, and getValidCachedStats may set it to null as a
         * side effect of a read.
         */
        @JvmField
        var cachedStats: CaldeLiaStats? = null

        @JvmField
        var isReady = false

        @JvmField
        var primaryScale = 1.0f

        @JvmField
        var secondaryScale = 1.0f

        /**
         * Returns the snapshot only when it belongs to userId and is at most CACHE_TTL_MS old;
         * otherwise it drops the snapshot so later reads also miss. Example: a snapshot created at
         * 1,000,000 ms and read at 1,300,000 has age 300,000, which is not greater than the limit,
         * so it is kept; read at 1,300,001 it is cleared. A read for another user also clears the
         * slot, so two users who alternate keep evicting each other.
         */
        @JvmStatic
        fun getValidCachedStats(userId: Int): CaldeLiaStats? {
            val stats = cachedStats ?: return null
            return if (stats.userId == userId) {
                // TTL 체크: 5분 이상되면 무효
                if (System.currentTimeMillis() - stats.createdAtMs > CACHE_TTL_MS) {
                    cachedStats = null
                    null
                } else {
                    stats
                }
            } else {
                // 다른 userId면 즉시 무효화
                cachedStats = null
                null
            }
        }

        /**
         * Negative counts print as 0. Traces: 999 gives "999"; 1,000 gives "1k"; 1,250 gives 1.25
         * and then "1.2k", because the decimal is truncated, not rounded; 12,345 uses integer
         * division and gives "12k" with no decimal; 999,999 gives "999k"; 1,500,000 gives "1.5M".
         */
        @JvmStatic
        fun formatCompactCount(count: Int): String {
            val c = if (count < 0) 0 else count
            return when {
                c < 1000 -> c.toString()
                c < 10_000 -> formatCompactValue("k", c / 1000.0)
                c < 1_000_000 -> "${c / 1000}k"
                else -> formatCompactValue("M", c / 1_000_000.0)
            }
        }

        @JvmStatic
        fun formatCompactValue(suffix: String, value: Double): String {
            // Truncates toward zero to one decimal: 1.99 becomes 19.9, then 19, then 1.9, so a
            // value never rounds up into the next unit.
            val truncated = (value * 10).toInt() / 10.0
            // A whole result drops the ".0", so 2.0 prints as "2". Locale.US below keeps the
            // decimal point a dot whatever the device locale.
            val text = if (truncated % 1.0 == 0.0) {
                truncated.toInt().toString()
            } else {
                String.format(Locale.US, "%.1f", truncated)
            }
            return "$text$suffix"
        }

        /**
         * Replaces only the frames list and carries the other lists over from the existing
         * snapshot, but only if that snapshot is still valid for this user; otherwise they become
         * null. createdAtMs restarts, so each write also extends the lifetime of the carried-over
         * lists. The cacheStatsSlot methods below follow the same pattern for bubbles, cars and
         * name styles; these four only carry homeEffects and idStyles over.
         */
        @JvmStatic
        fun cacheStatsSlotB(userId: Int, frames: ArrayList<LookFrameItem>) {
            val existing = getValidCachedStats(userId)
            cachedStats = CaldeLiaStats(
                userId = userId,
                createdAtMs = System.currentTimeMillis(),
                frames = frames,
                cars = existing?.cars,
                bubbles = existing?.bubbles,
                nameStyles = existing?.nameStyles,
                homeEffects = existing?.homeEffects,
                idStyles = existing?.idStyles
            )
        }

        @JvmStatic
        fun cacheStatsSlotC(userId: Int, bubbles: ArrayList<CaldeLiaBubbleItem>) {
            val existing = getValidCachedStats(userId)
            cachedStats = CaldeLiaStats(
                userId = userId,
                createdAtMs = System.currentTimeMillis(),
                frames = existing?.frames,
                cars = existing?.cars,
                bubbles = bubbles,
                nameStyles = existing?.nameStyles,
                homeEffects = existing?.homeEffects,
                idStyles = existing?.idStyles
            )
        }

        @JvmStatic
        fun cacheStatsSlotD(userId: Int, cars: ArrayList<CaldeLiaCarItem>) {
            val existing = getValidCachedStats(userId)
            cachedStats = CaldeLiaStats(
                userId = userId,
                createdAtMs = System.currentTimeMillis(),
                frames = existing?.frames,
                cars = cars,
                bubbles = existing?.bubbles,
                nameStyles = existing?.nameStyles,
                homeEffects = existing?.homeEffects,
                idStyles = existing?.idStyles
            )
        }

        @JvmStatic
        fun cacheStatsSlotE(userId: Int, nameStyles: ArrayList<CaldeLiaNameStyleItem>) {
            val existing = getValidCachedStats(userId)
            cachedStats = CaldeLiaStats(
                userId = userId,
                createdAtMs = System.currentTimeMillis(),
                frames = existing?.frames,
                cars = existing?.cars,
                bubbles = existing?.bubbles,
                nameStyles = nameStyles,
                homeEffects = existing?.homeEffects,
                idStyles = existing?.idStyles
            )
        }

        /**
         * Does nothing when there is no valid snapshot for userId or its bubbles list is null.
         * Otherwise every item whose id equals bubbleId gets isSelected true and all others get
         * false, so an unknown id leaves none selected. stats.copy keeps createdAtMs, so unlike
         * the cacheStatsSlot methods, a selection does not extend the lifetime. The other
         * markSelected methods work the same way.
         */
        @JvmStatic
        fun markSelectedBubble(userId: Int, bubbleId: Int) {
            val stats = getValidCachedStats(userId) ?: return
            val bubbles = stats.bubbles ?: return
            cachedStats = stats.copy(bubbles = bubbles.map { it.copy(isSelected = it.id == bubbleId) })
        }

        @JvmStatic
        fun markSelectedCar(userId: Int, carId: Int) {
            val stats = getValidCachedStats(userId) ?: return
            val cars = stats.cars ?: return
            cachedStats = stats.copy(cars = cars.map { it.copy(isSelected = it.id == carId) })
        }

        @JvmStatic
        fun markSelectedFrame(userId: Int, frameId: Int) {
            val stats = getValidCachedStats(userId) ?: return
            val frames = stats.frames ?: return
            // Frames match on lookId rather than id.
            cachedStats = stats.copy(frames = frames.map { it.copy(isSelected = it.lookId == frameId) })
        }

        @JvmStatic
        fun markSelectedHomeEffect(userId: Int, homeEffectId: Int) {
            val stats = getValidCachedStats(userId) ?: return
            val homeEffects = stats.homeEffects ?: return
            // Home effects, and id styles below, match on effectId.
            cachedStats = stats.copy(homeEffects = homeEffects.map { it.copy(isSelected = it.effectId == homeEffectId) })
        }

        @JvmStatic
        fun markSelectedIdStyle(userId: Int, idStyleId: Int) {
            val stats = getValidCachedStats(userId) ?: return
            val idStyles = stats.idStyles ?: return
            cachedStats = stats.copy(idStyles = idStyles.map { it.copy(isSelected = it.effectId == idStyleId) })
        }

        @JvmStatic
        fun markSelectedNameStyle(userId: Int, nameStyleId: Int) {
            val stats = getValidCachedStats(userId) ?: return
            val nameStyles = stats.nameStyles ?: return
            cachedStats = stats.copy(nameStyles = nameStyles.map { it.copy(isSelected = it.id == nameStyleId) })
        }

        @JvmStatic
        fun onPullEdgeEffect(edgeEffect: EdgeEffect, f: Float, f2: Float): Float {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                edgeEffect.onPullDistance(f, f2)
            } else {
                edgeEffect.onPull(f, f2)
                f
            }
        }

        @JvmStatic
        fun getEdgeEffectDistance(edgeEffect: EdgeEffect): Float {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                edgeEffect.distance
            } else {
                0.0f
            }
        }

        @JvmStatic
        fun isAttachedAlive(targetView: View): Boolean {
            var activity: Activity? = null
            var context = targetView.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    activity = context
                    break
                }
                context = context.baseContext
            }
            if (activity != null && (activity.isFinishing || activity.isDestroyed)) return false
            return targetView.isAttachedToWindow
        }

        @JvmStatic
        fun getColorStateListFrom(drawable: Drawable?): ColorStateList? {
            return when {
                drawable is ColorDrawable -> ColorStateList.valueOf(drawable.color)
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q &&
                    drawable is ColorStateListDrawable -> drawable.colorStateList
                else -> null
            }
        }

        /**
         * Logcat tag used only by logInvariantViolation; the other logging helpers write only to
         * Crashlytics.
         */
        private const val TAG = "VoiceInvariant"

        @JvmStatic
        fun logInvariantViolation(code: String, detail: String?, condition: Boolean) {
            if (condition) return
            val safeDetail = detail?.trim()?.takeIf { it.isNotEmpty() }?.let { " $it" }.orEmpty()
            val message = "INVARIANT_VIOLATION code=$code$safeDetail"
            Log.e(TAG, message)
            message.trim().takeIf { it.isNotEmpty() }?.let { line ->
                runCatching { FirebaseCrashlytics.getInstance().log(line) }
            }
        }

        @JvmStatic
        fun buildDiagnosticLine(category: String, event: String, detail: String?): String {
            val builder = StringBuilder("vd cat=").append(category).append(" evt=")
            builder.append(event.trim())
            detail?.trim()?.takeIf { it.isNotEmpty() }?.let {
                builder.append(" ")
                builder.append(it)
            }
            return builder.toString()
        }

        @JvmStatic
        fun logDiagnosticWarning(category: String, event: String, detail: String?) {
            val message = buildDiagnosticLine(category, event, detail)
            val line = message.trim()
            if (line.isNotEmpty()) {
                runCatching { FirebaseCrashlytics.getInstance().log(line) }
            }
        }

        @JvmStatic
        fun logDiagnostic(category: String, event: String, detail: String?) {
            val message = buildDiagnosticLine(category, event, detail)
            val line = message.trim()
            if (line.isNotEmpty()) {
                runCatching { FirebaseCrashlytics.getInstance().log(line) }
            }
        }

        @JvmStatic
        fun logTiming(category: String, event: String, elapsedMs: Long, budgetMs: Long?, detail: String?) {
            val overBudget = if (elapsedMs > budgetMs!!) 1 else 0
            val builder = StringBuilder("elapsed_ms=")
            builder.append(if (elapsedMs < 0L) 0L else elapsedMs)
            val budget = budgetMs
            builder.append(" budget_ms=")
            builder.append(if (budget >= 0L) budget else 0L)
            builder.append(" over_budget=")
            builder.append(overBudget)
            detail?.trim()?.takeIf { it.isNotEmpty() }?.let {
                builder.append(" ")
                builder.append(it)
            }
            val line = builder.toString()
            if (overBudget != 0) {
                logDiagnosticWarning(category, event, line)
                return
            }
            logDiagnostic(category, event, line)
        }

        @JvmStatic
        fun getThemeIntOrDefault(@AttrRes attrRes: Int, defaultValue: Int, context: Context): Int {
            val value = MaterialAttributes.resolve(context, attrRes)
            return if (value != null && value.type == TypedValue.TYPE_INT_DEC) {
                value.data
            } else {
                defaultValue
            }
        }

        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            // From API 26 (O), the framework's own View.setTooltipText handles it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                view.tooltipText = tooltipText
                return
            }
            // Below API 26 appcompat's TooltipCompatHandler drops a pending tooltip for this view,
            // and empty text hides an active one and removes long-click and hover handling.
            TooltipCompat.setTooltipText(view, tooltipText)
        }

        @JvmStatic
        fun createTextTab(layout: TabLayout, title: String): TabLayout.Tab {
            val view = LayoutInflater.from(layout.context).inflate(2131558921, layout, false)
            view.findViewById<TextView>(2131365547).text = title
            val tab = layout.newTab()
            tab.setCustomView(view)
            tab.setText(title)
            return tab
        }

        @JvmStatic
        fun setStartDrawableSize(view: TextView, drawableRes: Int, sizeDp: Int) {
            var sizePx = (sizeDp * view.resources.displayMetrics.density).toInt()
            if (sizePx < 1) {
                sizePx = 1
            }
            var drawable: Drawable? = view.compoundDrawablesRelative[0]
            if (drawable == null) {
                drawable = AppCompatResources.getDrawable(view.context, drawableRes) ?: return
            }
            val top = view.compoundDrawablesRelative[1]
            val end = view.compoundDrawablesRelative[2]
            val bottom = view.compoundDrawablesRelative[3]
            // setCompoundDrawablesRelative uses the bounds as they are set and does not size the
            // drawable itself, so the bounds must be assigned before that call.
            drawable.setBounds(0, 0, sizePx, sizePx)
            view.setCompoundDrawablesRelative(drawable, top, end, bottom)
        }

        // Uses the parsed color when text is present, falling back to defaultColor if it can't be parsed.
        @JvmStatic
        fun applyTextColor(tv: TextView, text: String?, colorHex: String?, emptyTextColor: Int, defaultColor: Int) {
            // Null or blank text skips parsing and gets emptyTextColor. runCatching turns a
            // Color.parseColor failure into null and so into defaultColor: " #FF0000 " is trimmed
            // and parses, while "zz" does not.
            if (text != null && !text.isBlank()) {
                val hex = colorHex?.trim().orEmpty()
                var parsed: Int? = null
                if (!hex.isBlank()) {
                    parsed = runCatching { Color.parseColor(hex) }.getOrNull()
                }
                tv.setTextColor(parsed ?: defaultColor)
                return
            }
            tv.setTextColor(emptyTextColor)
        }

        @JvmStatic
        fun resolveMotionEasing(
            context: Context,
            @AttrRes attrRes: Int,
            fallbackInterpolator: Interpolator
        ): TimeInterpolator {
            val typedValue = TypedValue()
            val resolved = context.theme.resolveAttribute(attrRes, typedValue, true)
            if (!resolved) return fallbackInterpolator
            if (typedValue.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for " +
                        "?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* " +
                        "attributes."
                )
            }
            val easingString = typedValue.string.toString()
            if (isWrappedIn(easingString, "cubic-bezier") || isWrappedIn(easingString, "path")) {
                if (isWrappedIn(easingString, "cubic-bezier")) {
                    // Cuts off the prefix, its "(" and the final ")": "cubic-bezier(0.4,0,0.2,1)"
                    // leaves "0.4,0,0.2,1", which splits into four parts. dropLastWhile removes
                    // only trailing empty entries, such as the one left by a trailing comma.
                    val controlPointsString = easingString.substring(
                        "cubic-bezier".length + 1,
                        easingString.length - 1
                    ).split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    require(controlPointsString.size == 4) {
                        "Motion easing theme attribute must have 4 control points if using bezier curve " +
                            "format; instead got: ${controlPointsString.size}"
                    }
                    // x1, y1, x2, y2 are the two control points of a cubic curve running from
                    // (0,0) to (1,1).
                    val x1 = parseControlPoint(0, controlPointsString)
                    val y1 = parseControlPoint(1, controlPointsString)
                    val x2 = parseControlPoint(2, controlPointsString)
                    val y2 = parseControlPoint(3, controlPointsString)
                    return PathInterpolator(x1, y1, x2, y2)
                } else if (isWrappedIn(easingString, "path")) {
                    // The text between "path(" and the final ")" is handed to createPathFromData
                    // as SVG-style path data.
                    val path = createPathFromData(easingString.substring("path".length + 1, easingString.length - 1))
                    return PathInterpolator(path)
                }
                throw IllegalArgumentException("Invalid motion easing type: $easingString")
            }
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId)
        }

        @JvmStatic
        fun isWrappedIn(value: String, expectedStart: String): Boolean {
            return value.startsWith("$expectedStart(") && value.endsWith(")")
        }

        @JvmStatic
        fun setOutlinePath(outline: Outline, path: Path) {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                    outline.setPath(path)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    try {
                        outline.setConvexPath(path)
                    } catch (ignored: IllegalArgumentException) {
                    }
                }
                else -> {
                    // Older versions only accept convex paths.
                    if (path.isConvex) {
                        outline.setConvexPath(path)
                    }
                }
            }
        }

        @JvmStatic
        fun parseControlPoint(index: Int, controlPointsString: Array<String>): Float {
            val controlPoint = controlPointsString[index].toFloat()
            require(!(controlPoint < 0f || controlPoint > 1f)) {
                "Motion easing control point value must be between 0 and 1; instead got: " +
                    controlPoint
            }
            return controlPoint
        }

        @JvmStatic
        fun toStateEnumValue(state: Int): Int {
            return when (state) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> throw IllegalArgumentException("Could not convert $state to State")
            }
        }

        @JvmStatic
        fun toNetworkTypeValue(state: Int): Int {
            return when (state) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        6
                    } else {
                        throw IllegalArgumentException("Could not convert $state to NetworkType")
                    }
                }
                else -> throw IllegalArgumentException("Could not convert $state to NetworkType")
            }
        }

        @JvmStatic
        fun toBackoffPolicyValue(state: Int): Int {
            return when (state) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException("Could not convert $state to BackoffPolicy")
            }
        }

        @JvmStatic
        fun toOutOfQuotaPolicyValue(state: Int): Int {
            return when (state) {
                0 -> 1
                1 -> 2
                else -> throw IllegalArgumentException(
                    "Could not convert $state to OutOfQuotaPolicy"
                )
            }
        }

        @JvmStatic
        fun stateToInt(state: Int): Int {
            // States are stored as ordinal + 1.
            return when (state - 1) {
                0 -> 0
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun checkedAdd(a: Int, b: Int): Int {
            val result = a.toLong() + b
            val narrowed = result.toInt()
            if (result != narrowed.toLong()) {
                throw ArithmeticException("overflow: checkedAdd($a, $b)")
            }
            return narrowed
        }

        @JvmStatic
        fun clampFloat(value: Float, min: Float, max: Float): Float {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun clampInt(value: Int, min: Int, max: Int): Int {
            if (value < min) {
                return min
            }
            if (value > max) {
                return max
            }
            return value
        }

        @JvmStatic
        fun roundToIntChecked(value: Double): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            if (value > Int.MAX_VALUE) {
                return Int.MAX_VALUE
            }
            if (value < Int.MIN_VALUE) {
                return Int.MIN_VALUE
            }
            return Math.round(value).toInt()
        }

        @JvmStatic
        fun roundFloatToIntChecked(value: Float): Int {
            // Math.round on a Float already returns an Int and saturates at the Int limits, so
            // only NaN needs rejecting.
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(value)
        }

        @JvmStatic
        fun roundToLongChecked(value: Double): Long {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(value)
        }

        @JvmStatic
        fun computeSizeMultiplier(srcWidth: Int, srcHeight: Int, dstWidth: Int, dstHeight: Int, scale: ScaleMode): Double {
            val widthPercent = dstWidth.toDouble() / srcWidth
            val heightPercent = dstHeight.toDouble() / srcHeight
            return when (scale.ordinal) {
                0 -> Math.max(widthPercent, heightPercent)
                1 -> Math.min(widthPercent, heightPercent)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Groups items into segments whose accumulated duration is at least minGap.
        @JvmStatic
        fun buildSampledPoints(minGap: Int, durations: IntArray): FrameSequence {
            val count = durations.size
            if (count == 0) {
                // No items give two empty arrays.
                return FrameSequence(IntArray(0), IntArray(0))
            }
            val prefix = cumulativeDurations(durations)
            val starts = ArrayList<Int>(count)
            starts.add(0)
            for (index in 1 until count) {
                if (prefix[index] - prefix[starts.last()] >= minGap) {
                    starts.add(index)
                }
            }
            // A trailing segment shorter than minGap is merged into the one before it by dropping
            // its start. Example: [50, 50, 50] with minGap 100 gives starts [0, 2]; the remainder
            // 150 - 100 = 50 is too short, which leaves [0].
            while (starts.size > 1 && prefix[count] - prefix[starts.last()] < minGap) {
                starts.removeAt(starts.lastIndex)
            }
            // When merging leaves one segment for several items, the call is repeated with minGap
            // 0, which makes each item its own segment, so the [50, 50, 50] case returns starts
            // [0, 1, 2]. The retry cannot recurse again, because with gap 0 every index becomes a
            // start. A single item keeps its one segment.
            if (starts.size < 2 && count > 1) {
                return buildSampledPoints(0, durations)
            }
            return FrameSequence(starts.toIntArray(), computeSegmentDurations(prefix, starts))
        }

        // Prefix sums of the durations; durations of 10 or less count as 100.
        @JvmStatic
        fun cumulativeDurations(durations: IntArray): LongArray {
            val prefix = LongArray(durations.size + 1)
            for (index in durations.indices) {
                var duration = durations[index]
                if (duration <= 10) {
                    duration = 100
                }
                prefix[index + 1] = prefix[index] + duration
            }
            return prefix
        }

        @JvmStatic
        fun computeSegmentDurations(prefix: LongArray, starts: List<Int>): IntArray {
            val total = prefix.last()
            val size = starts.size
            val result = IntArray(size)
            for (index in 0 until size) {
                val next = index + 1
                val end = if (next < starts.size) prefix[starts[next]] else total
                var duration = roundToIntChecked(end / 10.0) - roundToIntChecked(prefix[starts[index]] / 10.0)
                if (duration < 2) {
                    duration = 2
                }
                result[index] = duration
            }
            return result
        }

        // Returns the PCR of a transport stream packet, or -9223372036854775807 when it has none.
        @JvmStatic
        fun readPcrFromPacket(packet: ParsableBytes, startOfPacket: Int, pcrPid: Int): Long {
            // The header is read from startOfPacket, so the position is moved there first;
            // afterwards it stays wherever the last read left it.
            packet.setPosition(startOfPacket)
            // At least the 4-byte header and one adaptation-field length byte are needed.
            if (packet.bytesLeft() < 5) {
                return -9223372036854775807L
            }
            val header = packet.readInt()
            // In the 32-bit header word of an MPEG transport stream packet, this bit is the
            // transport error indicator, so a damaged packet gives no PCR.
            if ((0x800000 and header) != 0) {
                return -9223372036854775807L
            }
            // The 13 bits under this mask are the packet's PID; only packets on the requested PID
            // are read further.
            if ((0x1fff00 and header) shr 8 != pcrPid) {
                return -9223372036854775807L
            }
            // Bit 0x20 marks an adaptation field. The checks run in order, and each read moves the
            // position. First, the field length must be at least 7 (a flags byte plus 6 PCR
            // bytes). Then 7 bytes must remain. Finally, the flags byte must have the PCR flag
            // 0x10 set.
            if ((header and 0x20) != 0 && packet.readUnsignedByte() >= 7 && packet.bytesLeft() >= 7 &&
                (packet.readUnsignedByte() and 0x10) == 16
            ) {
                val bytes = ByteArray(6)
                packet.readBytes(bytes, 0, 6)
                // Builds the 33-bit PCR base from 4 full bytes and the top bit of the fifth; the
                // other bits of the fifth byte and all of the sixth are not used. Example: bytes
                // 00 00 00 01 80 give (1 shl 1) or 1 = 3.
                return ((bytes[0].toLong() and 0xffL) shl 25) or ((bytes[1].toLong() and 0xffL) shl 17) or
                    ((bytes[2].toLong() and 0xffL) shl 9) or ((bytes[3].toLong() and 0xffL) shl 1) or
                    ((bytes[4].toLong() and 0xffL) shr 7)
            }
            return -9223372036854775807L
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAllText(reader: Reader): String {
            val writer = StringWriter()
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return writer.toString()
        }

        @JvmStatic
        fun parseContentUriTriggers(bytes: ByteArray): LinkedHashSet<UriTrigger> {
            val triggers = LinkedHashSet<UriTrigger>()
            if (bytes.isEmpty()) {
                return triggers
            }
            ByteArrayInputStream(bytes).use { byteStream ->
                try {
                    ObjectInputStream(byteStream).use { objectStream ->
                        val count = objectStream.readInt()
                        for (i in 0 until count) {
                            val uri = Uri.parse(objectStream.readUTF())
                            val includeDescendants = objectStream.readBoolean()
                            triggers.add(UriTrigger(uri, includeDescendants))
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return triggers
        }

        @JvmStatic
        fun isNullOrEmptyText(sequence: CharSequence?): Boolean {
            return sequence == null || sequence.length == 0
        }

        @JvmStatic
        fun arrayMatchesList(
            arr: Array<Any?>, offset: Int, length: Int, list: List<*>
        ): Boolean {
            if (length != list.size) return false
            for (i in 0 until length) {
                val obj: Any? = arr[offset + i]
                val other = list[i]
                if (obj != other) return false
            }
            return true
        }

        @JvmStatic
        fun clearObjectRange(fromIndex: Int, toIndex: Int, arr: Array<Any?>) {
            for (i in fromIndex until toIndex) {
                arr[i] = null
            }
        }

        @JvmStatic
        fun toSafeString(arr: Array<Any?>, offset: Int, length: Int, `this`: Collection<*>): String {
            val state = StringBuilder(2 + 3 * length)
            state.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    state.append(", ")
                }
                val `val` = arr[offset + i]
                state.append(if (`val` === `this`) "(this Collection)" else `val`)
            }
            state.append("]")
            return state.toString()
        }

        @JvmStatic
        fun resizeFloatArray(newLength: Int, input: FloatArray): FloatArray {
            if (newLength < 0) {
                throw IllegalArgumentException()
            }
            if (input.size < 0) {
                throw ArrayIndexOutOfBoundsException()
            }
            val N = Math.min(newLength, input.size)
            val result = FloatArray(newLength)
            System.arraycopy(input, 0, result, 0, N)
            return result
        }

        @JvmStatic
        fun parsePathData(pathData: String): Array<PathDataNode> {
            // androidx's PathParser: each segment runs from one command letter up to the next, its
            // first character is the command and the rest is parsed as numbers. Example: "M1,2L3 4z"
            // gives M[1,2], L[3,4], z[]. The nodes' constructors are the library's own.
            return CorePathParser.createNodesFromPathData(pathData)
        }

        @JvmStatic
        fun createPathFromData(pathData: String): Path {
            val path = Path()
            val nodes = parsePathData(pathData)
            try {
                PathDataNode.nodesToPath(nodes, path)
            } catch (e: RuntimeException) {
                throw RuntimeException("Error in parsing $pathData", e)
            }
            return path
        }

        @JvmStatic
        fun deepCopyPathNodes(source: Array<PathDataNode>): Array<PathDataNode> {
            // Returns new PathDataNode objects, so changing the copy's values leaves source
            // unchanged.
            return CorePathParser.deepCopyNodes(source)
        }

        /**
         * @param s the path string
         * @param start the starting location, inclusive
         * @return the end of the current segment, exclusive
         */
        private fun nextStart(s: String, start: Int): Int {
            var end = start
            while (end < s.length) {
                val c = s[end]
                // Note that 'e' or 'E' are not valid path commands, but could be
                // used for floating point numbers' scientific notation.
                // Therefore, when searching for next command, we should ignore 'e'
                // and 'E'.
                if ((((c.code - 'A'.code) * (c.code - 'Z'.code) <= 0 || (c.code - 'a'.code) * (c.code - 'z'.code) <= 0) &&
                        c != 'e' && c != 'E')
                ) {
                    return end
                }
                end++
            }
            return end
        }

        /**
         * One instance is reused for every extract call within a getFloats call, and each call
         * overwrites both fields.
         */
        private class ExtractFloatResult {
            // We need to return the position of the next separator and whether the
            // next float starts with a '-' or a '.'.
            var mEndPosition: Int = 0
            var mEndWithNegOrDot: Boolean = false
        }

        /**
         * Index 0 is the command letter, so z or Z, which take no numbers, give an empty array,
         * and numbers start at index 1. The array is first sized to the string length, an upper
         * bound on the count, then trimmed by resizeFloatArray. Example: "L3-4.5.6" gives [3,
         * -4.5, 0.6], because a '-' and a second '.' each start a new number.
         */
        private fun getFloats(s: String): FloatArray {
            if (s[0] == 'z' || s[0] == 'Z') {
                return FloatArray(0)
            }
            try {
                val results = FloatArray(s.length)
                var count = 0
                var startPosition = 1
                val result: ExtractFloatResult = ExtractFloatResult()
                val totalLength = s.length

                // The startPosition should always be the first character of the
                // current number, and endPosition is the character after the current
                // number.
                while (startPosition < totalLength) {
                    extract(s, startPosition, result)
                    val endPosition = result.mEndPosition
                    // Consecutive separators such as ", " yield an empty token, which is skipped.
                    if (startPosition < endPosition) {
                        results[count++] = s.substring(startPosition, endPosition).toFloat()
                    }

                    // Keep the '-' or '.' sign with next number.
                    startPosition = if (result.mEndWithNegOrDot) {
                        endPosition
                    } else {
                        endPosition + 1
                    }
                }
                return resizeFloatArray(count, results)
            } catch (e: NumberFormatException) {
                // Wraps a number that fails to parse together with the whole segment text.
                throw RuntimeException("error in parsing \"$s\"", e)
            }
        }

        /**
         * Calculate the position of the next comma or space or negative sign
         *
         * @param s the string to search
         * @param start the position to start searching
         * @param result the result of the extraction, including the position of the the starting
         * position of next number, whether it is ending with a '-'.
         */
        private fun extract(s: String, start: Int, result: ExtractFloatResult) {
            // Now looking for whether the current number has MINUS sign or Dot
            // sign.
            var currentIndex = start
            var endWithNegOrDot = false
            var isExponential = false
            var seenDot = false
            while (currentIndex < s.length) {
                // isPrevExponential keeps a '-' that follows 'e' or 'E' inside the number, so
                // "1e-5" is one value. A '-' at the start index is the number's own sign.
                val isPrevExponential = isExponential
                isExponential = false
                val currentChar = s[currentIndex]
                when (currentChar) {
                    ' ',
                    ',' -> {
                        break
                    }

                    else -> if (currentChar.code == 'E'.code || currentChar.code == 'e'.code){
                        isExponential = true
                    }else if ((currentChar.code == '-'.code) && currentIndex != start && !isPrevExponential) {
                        endWithNegOrDot = true
                        break
                    }else if (currentChar.code == '.'.code) {
                        if (!seenDot) {
                            seenDot = true
                        } else {
                            // This is the second dot, and it is considered as a separator.
                            endWithNegOrDot = true
                            break
                        }
                    }
                }
                currentIndex++
            }
            result.mEndWithNegOrDot = endWithNegOrDot
            result.mEndPosition = currentIndex
        }

        /**
         * The in-memory family caches and the earnings preferences are emptied on every call. A
         * missing or non-positive user id then also clears the stored entry keys and the cached
         * state, and the method stops. For a valid user, the new result is cached before
         * DebugFlags.updateCache receives the same dto.
         */
        @JvmStatic
        fun cacheFamilyState(context: Context, dto: FamilyMyStateResponseDto) {
            // Clear caches
            app.family.FamilyDetailStateCache.state = null
            app.family.FamilyDetailStateCache.record = null
            FamilyRoomsStore.snapshot = null
            FamilyRequestsStore.snapshot = null
            FamilyMembersCache.entry = null

            val prefs = context.getSharedPreferences("family_earnings_cache", Context.MODE_PRIVATE)
            // core-ktx edit applies the change asynchronously by default rather than committing
            // it.
            prefs.edit { clear() }

            val userId = UserSession2.getUserId(context) ?: 0
            if (userId <= 0) {
                FamilyStateCache.cachedFamilyState = null
                context.getSharedPreferences("family_entry", Context.MODE_PRIVATE).edit {
                    remove("user_id")
                        .remove("my_family_id")
                        .remove("membership_state")
                        .remove("pending_create_family_id")
                        .remove("pending_join_family_id")
                        .remove("pending_join_request_id")
                        .remove("checked_at_ms")
                }
                return
            }

            // Only states starting with "active_" keep a family id, floored at 0: "active_member"
            // with family_id 12 keeps 12, while any other state gives 0.
            val familyId = if (dto.membership_state.startsWith("active_")) {
                dto.family_id.coerceAtLeast(0)
            } else {
                0
            }
            // A blank state from the server is stored as "no_family".
            val membershipState = dto.membership_state.ifBlank { "no_family" }

            FamilyStateCache.cachedFamilyState = MembershipCheckResult(
                userId = userId,
                familyId = familyId,
                membershipState = membershipState,
                pendingCreateFamilyId = dto.pending_create_family_id,
                pendingJoinFamilyId = dto.pending_join_family_id,
                pendingJoinRequestId = dto.pending_join_request_id,
                checkedAtMs = System.currentTimeMillis()
            )

            DebugFlags.updateCache(context, userId, dto)
        }
    }
}
