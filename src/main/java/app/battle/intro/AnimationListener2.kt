package app.battle.intro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.anim.Owner
import app.collection.AnimatorSet2
import app.ui.core.AvatarView
import app.ui.core.Callback
import app.ui.core.Holder

/**
 * [AnimationListener]'s kinds of another version: kind 2 (a `Callback`'s start, end and
 * cancel), kind 3 (a `Holder`'s progress set to 1 on end) and kind 4 with its constructor (an `Owner`'s running
 * animators and an `AnimatorSet2`). Nothing builds these kinds, and `app.anim.Owner`, `app.collection.AnimatorSet2`
 * and `app.ui.core.*` stand nowhere. Kept out of the build (build/excluded-sources.txt), under its own name so the
 * two never meet.
 */
internal class AnimationListener2 private constructor(
    private val kind: Int, // mã loại hành vi quyết định nhánh xử lý
    private val context: Any, // ngữ cảnh chính theo loại hành vi
    private val extra: Any, // ngữ cảnh phụ theo loại hành vi
) : AnimatorListenerAdapter() {

    constructor(context: Any, extra: View, kind: Int) : this(kind, context, extra)

    /**
     * Kind 4 tracks the animator in the owner while it runs and removes it from both set and owner
     * on end.
     */
    constructor(owner: Owner, animators: AnimatorSet2) : this(4, animators, owner)

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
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

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            2 -> (context as Callback).onCancel() // báo cancel cho callback
            else -> super.onAnimationCancel(animation)
        }
    }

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
