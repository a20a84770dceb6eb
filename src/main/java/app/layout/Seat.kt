package app.layout

/**
 * A place at the card table relative to the viewer, who always sits at [S]. The ordinals follow the
 * table clockwise from the viewer (S, W, N, E), the order CardGameModule picks callout offsets by.
 */
enum class Seat {
    S,
    W,
    N,
    E,
}
