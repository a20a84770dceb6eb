package app.util

/**
 * The Double this Float was written as, through its shortest decimal form: 0.12f gives 0.12, not
 * 0.11999999731779099. Layout sizes kept as Float are widened this way before Double arithmetic.
 */
fun Float.toExactDouble(): Double = toString().toDouble()
