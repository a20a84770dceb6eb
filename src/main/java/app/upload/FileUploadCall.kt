/*
 * Uploads a file's contents with a single HTTP PUT via the shared UploadClient and returns whether
 * the response status signals success. The blocking call runs on the IO dispatcher.
 */
package app.upload

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class FileUploadCall(
    private val file: File,
    private val contentType: String?,
    private val url: String,
    private val headers: Map<String, String>
) {
    suspend fun upload(): Boolean {
        return withContext(Dispatchers.IO) {
            // asRequestBody reads the file only when the request is written, so a missing or
            // unreadable file surfaces as an exception from execute, not here.
            val requestBody = file.asRequestBody(contentType?.toMediaTypeOrNull())

            val request =
                Request.Builder()
                    .url(url)
                    .apply {
                        method("PUT", requestBody)

                        // Blank names or values are dropped; repeated names from the map are
                        // appended, not overwritten.
                        headers.forEach {
                            if (!it.key.isBlank() && !it.value.isBlank())
                                addHeader(it.key, it.value)
                        }
                        contentType?.let {
                            if (!it.isBlank())
                                // Setting Content-Type last overrides any Content-Type header that
                                // came from the map.
                                header("Content-Type", contentType)
                        }

                    }
                    .build()

            // Non-2xx responses yield false, connection errors propagate as exceptions, and use
            // closes the response either way.
            UploadClient.client.newCall(request).execute().use { response ->
                response.isSuccessful
            }
        }
    }
}
