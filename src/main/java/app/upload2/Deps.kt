/*
 * Bundles the upload API, cache directory and content resolver that MediaUploadService reads.
 */
package app.upload2

import android.content.ContentResolver
import app.network.UploadApi
import java.io.File

data class Deps(
    val uploadApi: UploadApi,
    val cacheDir: File,
    val contentResolver: ContentResolver,
)
