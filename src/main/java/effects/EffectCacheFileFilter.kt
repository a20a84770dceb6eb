package effects

import java.io.File
import java.io.FileFilter

/**
 * Matches cached files of one effect id ("effect_<id>_" prefix), except the given file.
 */
class EffectCacheFileFilter(private val excludedFile: File, private val effectId: Int) : FileFilter {

    override fun accept(pathname: File): Boolean {
        val fileName = pathname.name
        // The trailing underscore keeps id 1 from matching files of id 12. Only names are
        // compared, so a same-named file in another folder is also excluded.
        return fileName.startsWith("effect_${effectId}_") && pathname.name != excludedFile.name
    }
}
