package app.util5

import android.view.View
import android.widget.ImageView
import support.SegmentPlan
import ui.ViewIdRegistry

/**
 * PathParser's helpers of another version, moved here unchanged: a click-target lookup over `ui.ViewIdRegistry` and an
 * animation segment plan (`support.SegmentPlan`); neither class stands in any file and nothing calls them (the animated
 * WebP clock plans its own frames). Kept out of the build, under its own name so the two never meet.
 */
object PathParser2 {
        // Returns the parent when it is one of the registered wrapper views, otherwise the view itself.
        @JvmStatic
        fun resolveClickTarget(view: ImageView): View {
            val parentView = view.parent as? View
            if (parentView != null) {
                val target = if (ViewIdRegistry.wrapperIds.contains(parentView.id)) parentView else null
                if (target != null) {
                    return target
                }
            }
            return view
        }

        // Groups items into segments whose accumulated duration is at least minGap.
        @JvmStatic
        fun buildSegmentPlan(minGap: Int, durations: IntArray): SegmentPlan {
            val count = durations.size
            if (count == 0) {
                // Empty input gives empty start and duration arrays.
                return SegmentPlan(IntArray(0), 25, IntArray(0))
            }
            // Example: durations [500,500,500] with minGap 800 give prefix [0,500,1000,1500] and
            // starts [0,2]. The tail 1500-1000 falls below 800, so start 2 is dropped. That leaves
            // one segment for three items, so the plan is rebuilt with minGap 0.
            val prefix = cumulativeDurations(durations)
            val starts = ArrayList<Int>(count)
            starts.add(0)
            for (index in 1 until count) {
                if (prefix[index] - prefix[starts.last()] >= minGap) {
                    starts.add(index)
                }
            }
            // A trailing segment shorter than minGap is merged into the one before it by dropping
            // its start.
            while (starts.size > 1 && prefix[count] - prefix[starts.last()] < minGap) {
                starts.removeAt(starts.lastIndex)
            }
            if (starts.size < 2 && count > 1) {
                // With minGap 0 every index becomes a start, because adjusted durations are always
                // positive. Each item then forms its own segment.
                return buildSegmentPlan(0, durations)
            }
            return SegmentPlan(starts.toIntArray(), 25, computeSegmentDurations(prefix, starts))
        }

}
