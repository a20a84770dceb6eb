package app.cybeza

import android.content.Context
import app.chat2.HomeRoomCache2
import app.chat2.RecentRoom
import app.util3.AppUtils

private suspend fun persistSessionJob(context: Context?, deps: Deps, recentRoom: RecentRoom) {
    try {
        // Throws when context is null; the catch then routes that failure to createFailure.
        HomeRoomCache2.removeRecentRoom(context!!, deps.userId, recentRoom)
    } catch (e: Throwable) {
        AppUtils.createFailure(e)
    }
}
