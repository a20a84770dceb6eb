/*
 * Maps invite status strings from the wire to enum constants, with a lookup that ignores case and
 * surrounding whitespace.
 */
package com.solvifen.app.core.network.model

/** 邀请状态字符串枚举。 */
enum class DordeMexInviteStatus(val wire: String) {
    PENDING("pending"),
    ACCEPTED("accepted"),
    REJECTED("rejected"),
    EXPIRED("expired"),
    CANCELLED("cancelled"),
    ;

    companion object {
        /** null/未知值返回 null。 */
        fun of(raw: String?): DordeMexInviteStatus? = entries.find {
            // " Accepted " trims and lowercases to "accepted", giving ACCEPTED.
            it.wire == raw?.trim()?.lowercase()
        }
    }
}
