/*
 * The support chat list's single welcome row, under the fixed key "welcome", equal only to itself.
 */
package app.support.chat

object WelcomeState : ChatListItem {
    override fun equals(other: Any?): Boolean = this === other || other is WelcomeState

    override fun hashCode(): Int = 1984087134

    override fun toString(): String = "Welcome"

    override val key: String
        get() = "welcome"
}
