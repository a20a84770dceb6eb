/*
 * A support chat list row holding a status CardRow, always under the fixed key "ended".
 */
package app.support.chat

class EndedState(@JvmField val status: CardRow) : ChatListItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EndedState) {
            return false
        }
        // Equal only when both hold the very same status instance, not merely an equal one.
        return this.status === other.status
    }

    override fun hashCode(): Int = this.status.hashCode()

    override fun toString(): String = "Ended(status=" + this.status + ')'

    override val key: String
        get() = "ended"
}
