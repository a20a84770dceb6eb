// Kept out for good (README, "Files kept out of the build"): CoroutineAdapter's kinds that nothing builds:
// 0-2 and else read another version's invite, room, feed and page classes (feedevents.*,
// PostAdapter, RoomScreen, PageBinder …, which stand nowhere); 3-7 repeat kotlinx.coroutines' flow operators.
package app.voice.room

import feedevents.AuthorDisabled
import feedevents.PostDeleted
import feedevents.PostEvent
import feedevents.PostUpdated
import feedui.PostAdapter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import listing.PageBinder
import listing.PageItem
import pages.PageOwner
import rooms.RoomSnapshot
import roomui.RoomScreen
import app.voice.profile.InviteEvent

/**
 * A FlowCollector whose emit behavior is picked by `index`. `state` and `inner` are untyped, and
 * each arm casts them to what it needs, so a collector built with the wrong pair throws
 * ClassCastException on its first value, not at construction.
 */
class CoroutineAdapter2(@JvmField val index: Int, @JvmField val state: Any?, @JvmField val inner: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (index) {
            // Values are forwarded only when the invite's kind() equals the sheet's userId; any
            // other invite is dropped without suspending.
            0 -> if ((value as InviteEvent).kind() == (state as ProfileCardSheet).userId) {
                val inner = inner as FlowCollector<Any?>
                inner.emit(value)
            }

            // currentRoom() is read on every emit, so after the screen switches rooms the filter
            // follows the new room id without building a new collector.
            1 -> if ((value as RoomSnapshot).roomId == (state as RoomScreen).currentRoom().roomId) {
                val inner = inner as FlowCollector<Any?>
                inner.emit(value)
            }

            2 -> run {
                // `inner` is a supplier invoked once per event, so adapters it starts returning
                // later are patched too. After every adapter has been handled, `state` is invoked
                // once per event even if nothing matched.
                val event = value as PostEvent
                (inner as () -> Iterable<PostAdapter>).invoke().forEach { feedList ->
                    when (event) {
                        is PostUpdated -> {
                            val updated = event.post
                            val list = feedList.items
                            val idx = list.indexOfFirst { it.id == updated.id }
                            // An equal post already in place causes no rebind; a post id absent
                            // from the list (idx of -1) is ignored.
                            if (idx >= 0 && list[idx] != updated) {
                                list[idx] = updated
                                feedList.notifyItemChanged(idx)
                            }
                        }

                        is PostDeleted -> {
                            val deletedId = event.postId
                            val list = feedList.items
                            val idx = list.indexOfFirst { it.id == deletedId }
                            // Only the first post with that id is removed, and only that position
                            // is notified.
                            if (idx >= 0) {
                                list.removeAt(idx)
                                feedList.notifyItemRemoved(idx)
                            }
                        }

                        is AuthorDisabled -> {
                            feedList.items.forEachIndexed { idx, post ->
                                val authorId = event.authorId
                                // The author's own posts stay enabled. Each changed row is
                                // notified separately; for example, matching posts at positions 2
                                // and 5 give two notifyItemChanged calls.
                                if (post.authorId == authorId && !post.isOwn) {
                                    feedList.items[idx] = post.copy(enabled = false)
                                    feedList.notifyItemChanged(idx)
                                }
                            }
                        }
                    }
                }
                (state as () -> Any?).invoke()
            }

            // Records the failure for the caller before rethrowing it.
            3 -> try {
                val inner = inner as FlowCollector<Any?>
                inner.emit(value)
            } catch (e: Throwable) {
                (state as Ref.ObjectRef<Any?>).element = e
                // Rethrowing keeps the failure going upstream, so the recorded error adds to
                // normal exception flow rather than replacing it.
                throw e
            }

            // Skips the first value and forwards the rest.
            4 -> {
                val skipped = state as Ref.IntRef
                val count = skipped.element
                // With the IntRef starting at 0, the first emit raises it to 1 and drops the
                // value; later emits forward without touching the counter, so it never grows
                // further.
                if (count >= 1) {
                    val inner = inner as FlowCollector<Any?>
                    inner.emit(value)
                } else {
                    skipped.element = count + 1
                }
            }

            // Forwards values while the predicate holds, then stops the upstream flow.
            5 -> {
                if ((state as suspend (Any?) -> Boolean).invoke(value)) {
                    val inner = inner as FlowCollector<Any?>
                    inner.emit(value)
                } else {
                    throw le.a_2(this)
                }
            }

            // Keeps the first matching value and stops the upstream flow.
            6 -> if ((inner as suspend (Any?) -> Boolean).invoke(value)) {
                (state as Ref.ObjectRef<Any?>).element = value
                throw le.a_2(this)
            }

            // Runs the action before forwarding each value.
            7 -> {
                // The action runs before downstream sees the value, so if the action throws, that
                // value is never forwarded.
                val inner = inner as FlowCollector<Any?>
                (state as suspend (Any?) -> Any?).invoke(value)
                inner.emit(value)
            }

            else -> {
                // Any index outside 0–7 lands here, and the value is bound to the page owner
                // without reaching any downstream collector.
                val event = value as PageItem
                val owner = state as PageOwner
                val listener = inner as PageBinder
                listener.bind(owner, event)
            }
        }
    }
}
