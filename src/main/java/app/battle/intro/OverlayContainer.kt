package app.battle.intro

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.solvifen.app.R

/**
 * Lớp phủ màn mở trận: nền tối phủ kín và thẻ tiêu đề. Ẩn khi tạo; là vùng trợ năng thông báo
 * kiểu polite.
 */
class OverlayContainer(context: Context) : FrameLayout(context) {

    var reducedEffects: Boolean = false
    private val density = resources.displayMetrics.density
    private val dimView: View
    private val content: TitleView

    init {
        dimView = View(context).apply { setBackgroundColor(0x6604020A) } // nền tối bán trong suốt.
        content = TitleView(context)
        content.bind(resources.getString(R.string.im_game_event), resources.getString(R.string.im_game_events_before_arg), null)
        // Starts hidden; whoever shows it must set visibility.
        visibility = GONE
        addView(dimView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        contentDescription = resources.getString(R.string.im_game_events_before_arg)
        // Polite live region lets screen readers announce the description once shown without
        // interrupting.
        accessibilityLiveRegion = ACCESSIBILITY_LIVE_REGION_POLITE
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // top = (cao - 780dp) / 2 + 330dp.
        val h = 780f * density
        // Places the title as if on a 780dp-high frame centred in the view, 330dp down that frame;
        // on shorter screens the top can be negative.
        val top = (b - t - h.toInt()) / 2 + (330f * density).toInt()
        val w = r - l
        val hMeas = content.measuredHeight
        content.layout(0, top, w, top + hMeas)
        // Pivot at the centre so scale animations grow from the middle of the title.
        content.pivotX = w / 2f; content.pivotY = hMeas / 2f
    }
}
