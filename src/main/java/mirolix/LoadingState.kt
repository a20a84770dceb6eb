package mirolix

import com.solvifen.app.R

/**
 * A step of the transfer timeline (MiroLixTransferActivity.addTimelineItem): the tint of its icon
 * circle and its icon, 0 for none.
 */
enum class LoadingState(val color: Int, val iconRes: Int) {
    DONE(R.color.subscribe_bg_yellow, R.drawable.ic_action_check),
    NOW(R.color.brand_pink, 0),
    WAIT(R.color.live_bubble_bg, 0),
    NEXT(R.color.live_bubble_bg, 0),
}
