package app.delegate

import app.color.ColorParser

/*
 * DelegatingAdapter's (mode, flag) constructor mode 2 (a ColorParser delegate), of another version (kept out of the build, under its own name so the two
 * never meet): nothing builds that mode (the program builds modes 6 and the path and activity forms),
 * and `app.color.ColorParser` stands nowhere.
 */
class DelegatingAdapter2 {
    @JvmField
    var delegate: Any? = null

    constructor(mode: Int, flag: Boolean) {
        delegate = when (mode) {
            2 -> ColorParser(5)
            else -> null
        }
    }
}
