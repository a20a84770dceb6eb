/*
 * Asks PermissionStateSync to refresh for the given context, passing false.
 */
package app.cybeza

import android.content.Context
import app.callbacks2.PermissionStateSync

internal suspend fun savePreferencesToCloud(context: Context) {
    PermissionStateSync.refresh(context, false)
}
