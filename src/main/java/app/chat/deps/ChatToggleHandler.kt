/*
 * Adapts one of the two respond callbacks to a two-argument function: kind 0 answers a CP request,
 * and every other kind answers an agency invite.
 */
package app.chat.deps

import app.chat.message.AgencyInviteMessage
import app.chat.message.CpRequestMessage

class ChatToggleHandler(
    val deps: ChatDeps,
    val kind: Int,
) : (Any?, Any?) -> Unit {
    override operator fun invoke(first: Any?, second: Any?) {
        if (kind == 0) {
            deps.onCpRequestRespond(first as CpRequestMessage, second as Boolean)
        } else {
            deps.onAgencyInviteRespond(first as AgencyInviteMessage, second as Boolean)
        }
    }
}
