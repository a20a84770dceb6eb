package app.lanrerel

/** A chip that was added, with a flag for whether it came from a big send. */
data class LanreRelAddedChip(
    val chip: LanreRelGiftChip,
    val isBigSend: Boolean,
) {
    /**
     * Short text form; a null-free view of both fields for logs.
     */
    override fun toString(): String = "Added(chip=$chip, isBigSend=$isBigSend)"
}
