package app.battle.intro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import com.solvifen.app.feature.voice.battle.ui.arena.overlay.ArenaGiftFeedView

/**
 * Listener animator dùng chung cho nhiều hành vi, phân biệt bằng [kind] (type-code) thay vì tạo
 * nhiều subclass. Mỗi instance mang ngữ cảnh của hành vi ([context], [extra]) để dọn dẹp hoặc báo
 * trạng thái theo vòng đời animation.
 */
internal class AnimationListener private constructor(
    private val kind: Int, // mã loại hành vi quyết định nhánh xử lý
    private val context: Any, // ngữ cảnh chính theo loại hành vi
    private val extra: Any, // ngữ cảnh phụ theo loại hành vi
) : AnimatorListenerAdapter() {

    /**
     * Kinds 0 to 3 take a view as extra; kind 0 needs a ChipView and an ArenaGiftFeedView, kind 1
     * a FrameLayout.
     */
    constructor(context: Any, extra: View, kind: Int) : this(kind, context, extra)

    // Dọn/khôi phục trạng thái khi animation kết thúc, tuỳ theo kind.
    override fun onAnimationEnd(animation: Animator) {
        // Casts assume the constructor was given matching types for the kind; a mismatch throws at
        // animation end.
        when (kind) {
            0 -> { // gỡ chip khỏi feed quà
                val chip = extra as ChipView
                (context as ArenaGiftFeedView).removeView(chip)
            }
            1 -> {
                // Gỡ view khỏi layout cha.
                val layout = context as FrameLayout
                layout.removeView(extra as View)
            }
            else -> Unit
        }
    }

    // Phản ứng khi animation bị huỷ, tuỳ theo kind.
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            else -> super.onAnimationCancel(animation)
        }
    }

    // Phản ứng khi animation bắt đầu, tuỳ theo kind.
    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            else -> super.onAnimationStart(animation)
        }
    }
}
