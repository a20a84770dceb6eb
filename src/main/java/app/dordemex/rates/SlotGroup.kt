/*
 * Holds a list of card slots and the base dot index, stepped by four per slot.
 */
package app.dordemex.rates

import app.layout.CardFrame

class SlotGroup(
    @JvmField val startIndex: Int,
    @JvmField val slots: List<CardFrame>
)
