/*
 * By kind: 0 tests upward scrolling, 1 refreshes, any other builds a new notification repository.
 */
package app.callbacks2

class ViewLambda(private val owner: SystemInboxActivity, private val kind: Int) : () -> Any? {

    override fun invoke() = when (kind) {
        0   -> owner.recycler.canScrollVertically(-1)
        1   -> owner.refresh()
        else -> NotificationRepository(owner)
    }
}
