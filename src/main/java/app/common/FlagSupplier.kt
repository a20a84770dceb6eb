package app.common

/**
 * A flag read on demand. Kind 0 is the card table's default lock flag: nothing holds the bid and
 * trump windows shut until the module hands its own check in.
 */
class FlagSupplier(val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = false
}
