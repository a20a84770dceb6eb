/*
 * Immutable submission record with helpers that copy it with a new active flag and pick its
 * preview URL.
 */
package app.obvotor

data class ObvoTorSubmission(
    val id: Int,
    val purchaseId: Int?,
    val kind: Int,
    val fileUrl: String,
    val status: Int,
    val reviewReason: String?,
    val approvedUntil: Int?,
    val remainingSeconds: Int?,
    val active: Boolean,
    val previewUrl: String?
) {
    fun withActive(active: Boolean) = copy(active = active)

    /**
     * A null or blank previewUrl falls back to fileUrl, so the result is never null.
     */
    fun resolvePreviewUrl(): String = previewUrl?.takeIf { it.isNotBlank() } ?: fileUrl
}
