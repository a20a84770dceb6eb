/*
 * Runs against the host activity when posted; the mode picks either keyboard focus or a scroll.
 */
package app.dynamic.comments

import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

/** action 0：聚焦输入；其它：把列表定位到帖子条目之后的位置。 */
class ScrollToEndRunnable(
    private val host: DynamicCommentsActivity,
    private val action: Int,
) : Runnable {
    override fun run() {
        // Example: with one item in postAdapter, the else branch calls scrollToPosition(1), the
        // index just past that item.
        when (action) {
            0 -> host.showKeyboard()
            else -> host.recyclerView.scrollToPosition(host.postAdapter.items.size)
        }
    }
}
