/*
 * List row for one chat message plus grouping flags; creation and copy stay inside this module.
 */
package app.support.chat

@ConsistentCopyVisibility
data class BubbleRow internal constructor(
    override val key: String,
    val message: ChatMessage,
    val grouped: Boolean,
    val endsGroup: Boolean,
) : ChatListItem {
    override fun toString(): String =
        "Bubble(key=$key, message=$message, grouped=$grouped, endsGroup=$endsGroup)"
}
