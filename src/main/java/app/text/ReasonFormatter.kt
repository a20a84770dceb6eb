package app.text

import android.content.Context

/**
 * Text of one reason in a list the server sends (kind 28: AccountSecurityActivity's deletion
 * blockers, joined one a paragraph): the server's own wording, trimmed; an empty entry gives no text.
 */
class ReasonFormatter(private val context: Context, private val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(reason: Any?): CharSequence = reason?.toString()?.trim().orEmpty()
}
