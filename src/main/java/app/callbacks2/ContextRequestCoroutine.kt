/*
 * Clears region cache for id after the params' delay and retry count.
 */
package app.callbacks2

import android.content.Context
import app.region.RegionCacheManager

private suspend fun runContextRequest(context: Context, id: Int, params: AgencyApiClient) {
    RegionCacheManager.clearAfterDelay(context, id, params.delayMillis, params.retries)
}
