package app.chat2

/**
 * A merged class: [kind] tells which job an instance does, and its three parts are read by that
 * job. Kind 26 is a gradient: [direction] ("down", "right", "diag" or "radial(cx,cy,rx,ry)"),
 * [stops] (positions 0..1) and [colors] (ARGB), read by `ShapeKit.createShader`. Kind 21
 * (`CardGameTable`'s seat profiles) and kind 24 (a custom-tabs session) are built with their own
 * parts.
 */
class ColorSpec(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val flag: Boolean,
) {
    val direction: String get() = first as String
    val stops: FloatArray get() = second as FloatArray
    val colors: LongArray get() = third as LongArray
}
