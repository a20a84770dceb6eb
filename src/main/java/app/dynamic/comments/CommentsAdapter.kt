/*
 * Keeps a flat list of top-level comments, each carrying its loaded replies, and turns it into
 * display rows for a RecyclerView. Every mutator edits items and then calls rebuildRows.
 * rebuildRows expands each comment into a comment row, one row per loaded reply and, when
 * replyCount exceeds the loaded replies, a collapsed-count row. It then diffs the new rows against
 * the previous ones and dispatches the changes. expandedIds only sets a flag on those count rows,
 * and binding reads the rows to draw each thread's replies as one rounded container.
 */
package app.dynamic.comments

import com.solvifen.app.R
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import app.profile.relations.ItemDiffCallback

/**
 * 评论 & 楼中楼混合列表 Adapter，用 DiffUtil 做增量更新。
 *
 * 行布局：
 * - CommentItem  → 主评论
 * - ReplyItem    → 楼中楼回复，容器风格（圆角合并）
 * - DisplayMode  → 还有未显示回复时的折叠行
 */
class CommentsAdapter(
    val onItemClick: (Any?) -> Unit,
    val onCommentLongClick: (DynamicCommentModel, View) -> Unit,
    val onExpandClick: (Any?) -> Unit,
    val onRepliesClick: (DynamicCommentModel, View) -> Unit,
    val onButtonClick: (DynamicCommentModel, View) -> Unit,
    val onLikeClick: (Any?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the top-level comments in display order; replies live inside each model's replies
     * list, not here. Editing it without going through these methods skips rebuildRows, so the
     * shown rows would not follow.
     */
    val items = mutableListOf<DynamicCommentModel>()
    /** 已展开楼中楼的主评论 id。 */
    val expandedIds = mutableSetOf<Int>()
    /**
     * Holds the rows currently shown and is the only source for getItemCount, getItemViewType and
     * onBindViewHolder; only rebuildRows replaces it.
     */
    private var rows: List<CommentRow> = emptyList()

    /** 把新回复插到所属主评论的楼中楼最前，并把回复数加一（已存在则忽略）。 */
    internal fun prependReply(reply: DynamicCommentModel) {
        // A reply is placed only when its parentId names a top-level comment in items; otherwise
        // the call returns with nothing changed.
        val parentIdx = items.indexOfFirst { it.id == reply.parentId }
        if (parentIdx < 0) return
        val parent = items[parentIdx]
        // A reply that is already present leaves the count untouched, so repeating the call does
        // not inflate replyCount.
        if (parent.replies.any { it.id == reply.id }) return
        items[parentIdx] = parent.copy(
            replyCount = parent.replyCount + 1,
            replies = listOf(reply) + parent.replies
        )
        rebuildRows()
    }

    /** 替换全部评论（按 id 去重）。楼中楼展开状态见 [setExpanded]。 */
    internal fun setComments(list: List<DynamicCommentModel>) {
        items.clear()
        val seen = mutableSetOf<Int>()
        // seen.add returns false for an id already met, so the first occurrence of a repeated id
        // wins and order is kept; expandedIds is left as it was.
        items.addAll(list.filter { seen.add(it.id) })
        rebuildRows()
    }

    /** 同步某条主评论的楼中楼展开态，有变化时才重建。 */
    internal fun setExpanded(commentId: Int, expanded: Boolean) {
        // Set add and remove report whether membership changed, so asking for the state already
        // held causes no diff.
        val changed = if (expanded) expandedIds.add(commentId) else expandedIds.remove(commentId)
        if (changed) rebuildRows()
    }

    /** 按 id 查找主评论。 */
    internal fun findComment(id: Int): DynamicCommentModel? =
        items.find { it.id == id }

    /** 更新指定评论的点赞状态（主评论 or 楼中楼均适用）。 */
    internal fun updateLike(commentId: Int, likeCount: Int, isLiked: Boolean) {
        var changed = false
        // The id is checked against every top-level comment and every loaded reply, so one call
        // covers both kinds; a negative likeCount is stored as 0.
        for (i in items.indices) {
            val c = items[i]
            var updated = if (c.id == commentId) {
                c.copy(likeCount = likeCount.coerceAtLeast(0), isLikedByViewer = isLiked)
            } else {
                c
            }
            if (updated.replies.any { it.id == commentId }) {
                val re = updated.replies.map { r ->
                    if (r.id == commentId) r.copy(likeCount = likeCount.coerceAtLeast(0), isLikedByViewer = isLiked) else r
                }
                updated = updated.copy(replies = re)
            }
            // The copies compare by value, so reapplying the same count and flag leaves changed
            // false and skips the rebuild.
            if (updated != c) {
                items[i] = updated
                changed = true
            }
        }
        if (changed) rebuildRows()
    }

    /** 在列表顶部插入新主评论（已存在则忽略）。 */
    internal fun prependComment(comment: DynamicCommentModel) {
        // An id already present is ignored, which keeps ids unique within items.
        if (items.any { it.id == comment.id }) return
        items.add(0, comment)
        rebuildRows()
    }

    /**
     * 删除评论或楼中楼回复。返回 true 表示找到并移除。
     * 若删 reply，同时把 parent 的 replyCount 减一（不低于 0）。
     */
    internal fun removeComment(comment: DynamicCommentModel): Boolean {
        // A top-level match is tried first; removing it also drops all of its loaded reply rows,
        // since they live inside that model.
        val parentIdx = items.indexOfFirst { it.id == comment.id }
        if (parentIdx >= 0) {
            items.removeAt(parentIdx)
            rebuildRows()
            return true
        }
        // Otherwise the comment is treated as a reply and found through its parentId; when that
        // parent is not a top-level comment in items, nothing is removed and false is returned.
        val replyParentIdx = items.indexOfFirst { comment.parentId != null && it.id == comment.parentId }
        if (replyParentIdx >= 0) {
            val parent = items[replyParentIdx]
            if (parent.replies.any { it.id == comment.id }) {
                val newReplies = parent.replies.filter { it.id != comment.id }
                items[replyParentIdx] = parent.copy(
                    replyCount = (parent.replyCount - 1).coerceAtLeast(0),
                    replies = newReplies
                )
                rebuildRows()
                return true
            }
        }
        return false
    }

    /**
     * 分页追加主评论。
     * 按 comment id 去重，保持原有顺序，只把新增项拼到列表尾再 rebuildRows 一次。
     * 空输入不触发 diff；去重后为空同样不触发。
     */
    internal fun appendComments(list: List<DynamicCommentModel>) {
        // seen starts with the ids already in items, so the filter drops both loaded comments and
        // repeats within the page; for example, existing 1,2 and a page of 2,3,3 append only 3.
        val seen = items.mapTo(mutableSetOf()) { it.id }
        val added = list.filter { seen.add(it.id) }
        if (added.isEmpty()) return
        items.addAll(added)
        rebuildRows()
    }

    /**
     * 把一页楼中楼回复按 reply id 去重后接到主评论 replies 的尾部。
     *
     * append 为 true 时回复数取 [totalCount] 与实际条数中的较大值，否则取实际条数。
     */
    internal fun updateReplies(
        replies: List<DynamicCommentModel>,
        commentId: Int,
        totalCount: Int,
        append: Boolean
    ) {
        val idx = items.indexOfFirst { it.id == commentId }
        if (idx < 0) return
        val parent = items[idx]
        // existingIds starts from the loaded replies, so a reply already shown or repeated in the
        // page is skipped, and new ones keep page order at the tail.
        val existingIds = parent.replies.mapTo(mutableSetOf()) { it.id }
        val added = replies.filter { existingIds.add(it.id) }
        val effectiveReplies = parent.replies.plus(added)
        // Example: 2 loaded replies plus a page of 3 with one repeat gives 4. With append true and
        // totalCount 10, replyCount stays 10 and 6 remain hidden. With append false it becomes 4
        // and the count row disappears.
        val newCount = if (append) {
            max(totalCount, effectiveReplies.size)
        } else {
            effectiveReplies.size
        }
        items[idx] = parent.copy(
            replyCount = newCount,
            replies = effectiveReplies
        )
        rebuildRows()
    }

    /**
     * hidden is replyCount minus the loaded replies, floored at 0. Example: replyCount 5 with 2
     * loaded yields a comment row with hasThread true, then a first reply. The second reply has
     * isLast false because 3 remain hidden, and a count row with count 3 and empty false follows.
     */
    private fun rebuildRows() {
        val newRows = buildList<CommentRow> {
            items.forEach { comment ->
                val hidden = (comment.replyCount - comment.replies.size).coerceAtLeast(0)
                val hasThread = comment.replies.isNotEmpty() || hidden > 0

                add(CommentItem(comment, hasThread))

                comment.replies.forEachIndexed { i, reply ->
                    val isLast = i == comment.replies.lastIndex && hidden == 0
                    add(
                        ReplyItem(
                            comment = reply,
                            isFirst = i == 0,
                            isLast = isLast
                        )
                    )
                }

                // The count row is always the final row of its thread, which is why binding gives
                // it rounded bottom corners; expanded just mirrors expandedIds.
                if (hidden > 0) {
                    add(
                        DisplayMode(
                            id = comment.id,
                            count = hidden,
                            empty = comment.replies.isEmpty(),
                            expanded = expandedIds.contains(comment.id)
                        )
                    )
                }
            }
        }

        val oldRows = rows
        // rows is swapped before dispatch so that the adapter already reports the new list when
        // RecyclerView handles the notifications from dispatchUpdatesTo.
        rows = newRows
        // The diff runs synchronously on the calling thread over the whole row list on every
        // mutation.
        DiffUtil.calculateDiff(ItemDiffCallback(oldRows, ArrayList(newRows), 1)).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = rows.size

    /**
     * These numbers must match the branches in onCreateViewHolder; the when needs no else because
     * CommentRow has only these three row kinds.
     */
    override fun getItemViewType(position: Int): Int =
        when (rows[position]) {
            is CommentItem -> 0
            is ReplyItem -> 1
            is DisplayMode -> 2
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Type 0, and any type not listed, falls back to the top-level comment layout.
        return when (viewType) {
            1 -> CommentViewHolder(
                this,
                inflater.inflate(R.layout.item_comment_reply, parent, false),
                useParentContainer = true
            )
            2 -> ItemViewHolder(this, inflater.inflate(R.layout.item_comment_thread_mode_entry, parent, false))
            else -> CommentViewHolder(
                this,
                inflater.inflate(R.layout.item_comment, parent, false),
                useParentContainer = false
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is CommentItem -> {
                val h = holder as CommentViewHolder
                // bind runs first, then the text is set to the raw content. When a thread follows,
                // the menu button becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                h.bind(row.comment)
                h.repliesText.text = row.comment.content
                h.menuButton.setVisibility(if (row.hasThread) View.INVISIBLE else View.VISIBLE)
            }

            is ReplyItem -> {
                val h = holder as CommentViewHolder
                val comment = row.comment
                h.bind(comment)

                val ctx = h.itemView.context
                // 有回复对象时在正文前拼接带对方名字的前缀，并高亮名字
                var text: CharSequence = comment.content
                // A blank or missing name skips the prefix and leaves the content unchanged.
                val replyName = comment.replyTo?.name?.takeUnless { it.isBlank() }
                if (replyName != null) {
                    val prefix = ctx.getString(2131888275, replyName)
                    val builder = SpannableStringBuilder(prefix).append(' ').append(text)
                    text = builder
                    // The name is searched for inside the formatted prefix; if the resource text
                    // does not contain it verbatim, start is -1 and the prefix stays unstyled.
                    val start = prefix.indexOf(replyName)
                    if (start >= 0) {
                        val end = start + replyName.length
                        builder.setSpan(
                            ForegroundColorSpan(ctx.getColor(2131100739)),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.setSpan(TypefaceSpan("sans-serif-medium"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                h.repliesText.text = text

                // 容器风格：首条上圆角、末条下圆角，末条额外留底部内边距
                val container = h.container
                if (container != null) {
                    // Converts 6 dp to pixels; at density 2.0 this gives 12 px.
                    val radius = 6 * ctx.resources.displayMetrics.density
                    val top = if (row.isFirst) radius else 0f
                    val bottom = if (row.isLast) radius else 0f
                    val drawable = GradientDrawable()
                    drawable.setColor(ctx.getColor(2131100744))
                    // GradientDrawable takes x and y radii for top-left, top-right, bottom-right
                    // and bottom-left in turn. The first four values therefore round the top and
                    // the last four the bottom. A middle reply gets all zeros, so the rows read as
                    // one block.
                    drawable.cornerRadii = floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom)
                    container.background = drawable
                    // Bottom padding is rewritten on every bind, so a recycled view that last
                    // showed a final reply goes back to 0 when it shows a middle one.
                    val bottomPadding = if (row.isLast) (6 * ctx.resources.displayMetrics.density).toInt() else 0
                    container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, bottomPadding)
                }

                val headerView = h.headerView
                val params = headerView.layoutParams as ConstraintLayout.LayoutParams
                // The first reply gets 15 dp above its header and later ones 11 dp; this is set on
                // each bind because holders move between positions.
                params.topMargin = ((if (row.isFirst) 15 else 11) * ctx.resources.displayMetrics.density).toInt()
                headerView.layoutParams = params

                // Because isLast is false whenever a count row follows, no reply in such a thread
                // shows the menu button.
                h.menuButton.visibility = if (row.isLast) View.VISIBLE else View.GONE
            }

            is DisplayMode -> {
                val h = holder as ItemViewHolder
                // The holder keeps the parent comment's id, the same id that expandedIds holds.
                h.commentId = row.id
                val ctx = h.itemView.context
                val title = ctx.getString(R.string.text_comment_thread_mode_entry, row.count)
                h.titleView.text = title
                val exp = row.expanded
                // Expanded swaps the icon for the badge; both visibilities are reset on each bind
                // because holders are reused.
                h.iconView.visibility = if (exp) View.GONE else View.VISIBLE
                h.badgeView.visibility = if (exp) View.VISIBLE else View.GONE

                // 容器底部风格：empty 时上边也带圆角并加大顶部内边距
                val radius = 6 * ctx.resources.displayMetrics.density
                // empty means no replies are loaded, so this row sits alone under the comment. It
                // therefore takes rounded top corners and 12 dp top padding instead of 6 dp.
                val top = if (row.empty) radius else 0f
                val drawable = GradientDrawable()
                drawable.setColor(ctx.getColor(2131100744))
                drawable.cornerRadii = floatArrayOf(top, top, top, top, radius, radius, radius, radius)
                val container = h.actionView
                container.background = drawable
                val topPadding = ((if (row.empty) 12 else 6) * ctx.resources.displayMetrics.density).toInt()
                container.setPadding(container.paddingLeft, topPadding, container.paddingRight, container.paddingBottom)
            }
        }
    }
}
