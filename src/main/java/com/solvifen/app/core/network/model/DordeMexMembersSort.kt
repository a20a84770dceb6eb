/*
 * Lists member sort orders, each paired with the string that stands for it on the wire.
 */
package com.solvifen.app.core.network.model

enum class DordeMexMembersSort(
    val wire: String,
) {
    GOLD("gold"),
    HOURS("hours"),
    DAYS("days"),
    JOINED("joined"),
}
