/*
 * Holds a staged cache copy of picked media and the extension it was saved with.
 */
package app.upload2

import java.io.File

data class StagedMedia(
    val file: File,
    val ext: String
)
