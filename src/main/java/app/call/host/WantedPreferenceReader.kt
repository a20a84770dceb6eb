/*
 * Reads the "wanted" preference, which defaults to false when it is unset.
 */
package app.call.host

import android.content.Context

internal suspend fun Context?.wantedPreferenceReader(): Boolean {
    return CallHostController.getPrefs(this!!).getBoolean("wanted", false)
}
