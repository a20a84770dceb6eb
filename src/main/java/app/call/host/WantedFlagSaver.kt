/*
 * Loads the wanted flag on the IO dispatcher into CallHostController, then re-checks availability
 * using the new value.
 */
package app.call.host

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Context?.wantedFlagSaver() {
    CallHostController.wanted = withContext(Dispatchers.IO) { wantedPreferenceReader() }
    CallHostController.checkAvailability()
}
