/*
 * One type serves two callers: mode 0 starts comment loading and returns Unit at once.
 */
package app.dynamic.comments

import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity
import kotlinx.coroutines.launch

/**
 * action 0：启动 [loadComments]；
 * 其它：返回评论列表能否继续向上滚动。
 */
class ScrollStateCallback(
    private val host: DynamicCommentsActivity,
    private val action: Int,
) : () -> Any {
    /**
     * Any other mode returns canScrollVertically(-1), which is false when the list is already at
     * its top.
     */
    override fun invoke(): Any = when (action) {
        0 -> {
            host.lifecycleScope.launch { host.loadComments() }
            Unit
        }
        else -> host.recyclerView.canScrollVertically(-1)
    }
}
