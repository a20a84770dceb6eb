package app.recharge.agency

/**
 * What the agency wallet screen shows: loading, the agency's balances ([Ready]) or a message
 * ([Error]).
 */
sealed class AgencyDetailState

/** Agency data not loaded yet. */
object AgencyDetailLoading : AgencyDetailState() {
    override fun toString(): String = "Loading"
}
