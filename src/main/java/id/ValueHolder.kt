package id

/**
 * Two values held together, [kind] telling what they are. Kind 25: a moment form's media pickers,
 * [first] the multi-image picker's launcher and [second] the single-image one (FrameRunnable
 * launches them).
 */
class ValueHolder(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
)
