/*
 * Uploads cover bytes and returns the resulting string, or null.
 */
package cybeza

internal suspend fun RoomIdentityDialog.coverUploadLambda(coverBytes: ByteArray): String? =
    uploadCover(coverBytes)
