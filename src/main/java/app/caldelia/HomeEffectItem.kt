package app.caldelia

/**
 * One home effect the user owns on the look screen; [isSelected] marks the one in use. Selecting
 * ([HomeEffectLoader]) and the cached stats (PathParser) re-mark the list by [effectId].
 */
data class HomeEffectItem(
    val effectId: Int,
    val isSelected: Boolean,
)
