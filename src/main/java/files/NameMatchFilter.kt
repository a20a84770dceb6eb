/*
 * Accepts file names that match a pattern, by prefix in mode 0 and by substring in any other mode.
 */
package files

import java.io.File
import java.io.FilenameFilter

class NameMatchFilter(name: String, mode: Int) : FilenameFilter {
    val pattern: String = name
    val mode: Int = mode

    override fun accept(file: File, name: String): Boolean = when (mode) {
        0 -> name.startsWith(pattern)
        // Passing false keeps this match case-sensitive, the same as the else branch.
        1 -> name.contains(pattern, false)
        else -> name.contains(pattern, false)
    }
}
