package app.dispatch4

/**
 * The views of a layout made of one root and two children, shared by the layouts of that shape:
 * the agency search box (root, clear button, input) and the room gift sheet (root, list, title).
 * Each caller casts the slots to the views of its layout; [kind] tells the layouts apart.
 */
class ComponentHolder(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tertiary: Any?,
    @JvmField val kind: Int,
)
