/*
 * Sends an in-memory byte array to a URL with a single HTTP PUT through the shared UploadClient
 * and reports whether the server answered with a success status. The work runs on the IO
 * dispatcher because execute blocks the calling thread.
 */
package app.upload

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class BytesUploadCall(
    private val body: ByteArray,
    private val contentType: String?,
    private val url: String,
    private val headers: Map<String, String>
) {
    suspend fun upload(): Boolean {
        return withContext(Dispatchers.IO) {
            // An absent or unparseable content type leaves the body without a media type.
            val requestBody = body.toRequestBody(contentType?.toMediaTypeOrNull())

            val request =
                Request.Builder()
                    .url(url)
                    .apply {
                        method("PUT", requestBody)

                        // Entries with a blank key or value are skipped; addHeader keeps duplicate
                        // names instead of replacing them.
                        headers.forEach {
                            if (!it.key.isBlank() && !it.value.isBlank())
                                addHeader(it.key, it.value)
                        }
                        contentType?.let {
                            if (!it.isBlank())
                                // header replaces any Content-Type already added from the map, so
                                // the explicit contentType wins.
                                header("Content-Type", contentType)
                        }
                    }
                    .build()

            // use closes the response; isSuccessful is true only for codes 200 to 299, while I/O
            // failures throw out of upload.
            UploadClient.client.newCall(request).execute().use { response ->
                response.isSuccessful
            }
        }
    }
}
