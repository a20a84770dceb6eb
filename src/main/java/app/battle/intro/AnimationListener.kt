package app.battle.intro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout
import app.anim.Owner
import app.collection.AnimatorSet2
import app.ui.core.AvatarView
import app.ui.core.Callback
import app.ui.core.Holder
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

    /**
     * Kind 4 tracks the animator in the owner while it runs and removes it from both set and owner
     * on end.
     */
    constructor(owner: Owner, animators: AnimatorSet2) : this(4, animators, owner)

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
            2 -> (context as Callback).onEnd() // báo end cho callback
            3 -> { // đặt tiến độ về 1 rồi báo kết thúc cho view
                val holder = context as Holder
                holder.state.setProgress(1f); AvatarView.configure(extra as View, holder)
            }
            else -> { // bỏ khỏi tập theo dõi
                // Gỡ khỏi danh sách theo dõi/tập animator.
                (context as AnimatorSet2).remove(animation); (extra as Owner).runningAnimators.remove(animation)
            }
        }
    }

    // Phản ứng khi animation bị huỷ, tuỳ theo kind.
    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            2 -> (context as Callback).onCancel() // báo cancel cho callback
            else -> super.onAnimationCancel(animation)
        }
    }

    // Phản ứng khi animation bắt đầu, tuỳ theo kind.
    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            2 -> (context as Callback).onStart() // báo start cho callback
            // Paired with the removal in onAnimationEnd so the owner's running list holds only
            // live animators.
            4 -> (extra as Owner).runningAnimators.add(animation) // lưu animator đang chạy
            else -> super.onAnimationStart(animation)
        }
    }
}
