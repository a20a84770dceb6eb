/*
 * Wraps a lambda as an ActivityResultCallback for a list of URIs; the callback receives that list
 * whatever the kind value is.
 */
package app.media2

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

class ResultCallbackAdapter(
    private val kind: Int,
    private val callback: (List<Uri>) -> Any?,
) : ActivityResultCallback<List<Uri>> {
    override fun onActivityResult(uris: List<Uri>) {
        when (kind) {
            0 -> callback.invoke(uris)
            else -> callback.invoke(uris)
        }
    }
}
