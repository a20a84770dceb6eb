package app.lantaren.chat

/**
 * Matches messages whose id equals the id of [user]; both kinds compare the same way.
 */
internal class UserIdFilter(
    private val user: LantaRenChatItem,
    private val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Throws ClassCastException when arg is not a LantaRenChatItem; the Boolean result is returned as
     * Any.
     */
    override fun invoke(arg: Any?): Any =
        when (kind) {
            0 -> (arg as LantaRenChatItem).id == user.id
            else -> (arg as LantaRenChatItem).id == user.id
        }
}
