package app.caldelia

/**
 * One owned avatar frame of the look screen (StyleListLoader builds them from the profile's frames);
 * [isSelected] marks the frame the profile wears.
 */
data class LookFrameItem(
    val lookId: Int,
    val itemName: String,
    val svgaUrl: String?,
    val expiresAt: Long?,
    val isOwnedActive: Boolean,
    val isSelected: Boolean,
) {
    /**
     * Returns a copy, so list diffing sees a changed item rather than a mutated one.
     */
    fun withSelected(selected: Boolean): LookFrameItem = copy(isSelected = selected)
}
