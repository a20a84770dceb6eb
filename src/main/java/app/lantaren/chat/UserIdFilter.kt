package app.lantaren.chat

import kotlin.jvm.functions.Function1

/**
 * Matches messages whose id equals the id of [user]; both kinds compare the same way.
 */
internal class UserIdFilter(
    private val user: ChatMessage,
    private val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Throws ClassCastException when arg is not a ChatMessage; the Boolean result is returned as
     * Any.
     */
    override fun invoke(arg: Any): Any =
        when (kind) {
            0 -> (arg as ChatMessage).id == user.id
            else -> (arg as ChatMessage).id == user.id
        }
}
