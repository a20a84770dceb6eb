package app.util

/**
 * A layout ratio written as a Float, as the Double the layout math uses, read from its decimal form:
 * 0.3f.ratio is 0.3, not 0.30000001192092896.
 */
val Float.ratio: Double
    get() = toString().toDouble()
