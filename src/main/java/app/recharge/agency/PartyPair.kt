package app.recharge.agency

import app.buffer.AgeCalculator

/**
 * Holds two required AgeCalculator values as the from and to sides.
 */
data class PartyPair(
    val from: AgeCalculator,
    val to: AgeCalculator
)
