package app.voice.room

import app.callbacks2.SystemInboxActivity
import app.feed.Changed
import app.feed.DeletedPost
import app.tasks.FeedLoader
import kotlinx.coroutines.flow.FlowCollector
import java.io.Serializable

/**
 * One collector class serves several flow operators; index picks the behaviour and fixes what
 * state and inner must hold, so a mismatched pair fails with a ClassCastException on the first
 * emit.
 */
class CoroutineAdapter : FlowCollector<Any?> {
    @JvmField
    val index: Int

    @JvmField
    val state: Any?

    @JvmField
    val inner: Any?

    constructor(state: Serializable, inner: FlowCollector<Any?>, index: Int) {
        this.index = index
        this.state = state
        this.inner = inner
    }

    constructor(inner: Any?, index: Int) : this(inner, index, null)

    constructor(inner: Any?, index: Int, state: Any?) {
        this.index = index
        this.inner = inner
        this.state = state
    }

    override suspend fun emit(value: Any?) {
        when (index) {
            // A moments event (FeedController.launchUpdates) patches every list that inner hands out: a changed post
            // replaces its row, a deleted one leaves; the state callback runs once after all lists.
            2 -> {
                for (list in (inner as () -> Iterable<FeedLoader>).invoke()) {
                    val id = if (value is Changed) value.post.id else if (value is DeletedPost) value.postId else continue
                    val index = list.items.indexOfFirst { it.id == id }
                    if (index < 0) continue
                    if (value is Changed) {
                        list.items[index] = value.post
                        list.notifyItemChanged(index)
                    } else {
                        list.items.removeAt(index)
                        list.notifyItemRemoved(index)
                    }
                }
                (state as () -> Any?).invoke()
            }
            // A new system-inbox item for this screen reloads its list from the top.
            21 -> (inner as SystemInboxActivity).refresh()
        }
    }
}
