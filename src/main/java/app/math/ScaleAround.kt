package app.math

/**
 * [value] taken from the middle of [span], scaled by [factor] and moved by [offset]: the projection
 * ShieldDrawable.projectY uses, the same that projectX writes out for x.
 */
fun scaleAround(value: Float, span: Float, factor: Float, offset: Float): Float = (value - span / 2) * factor + offset
