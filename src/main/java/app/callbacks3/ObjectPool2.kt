package app.callbacks3

import app.room.ActiveMedia
import app.room.DelayedMediaJob
import app.room.MediaEvent
import app.room.MediaHost
import app.room.MediaHostAction
import app.room.MediaJobCallback
import app.room.ScheduledMediaTask
import kotlinx.coroutines.launch

/**
 * The media-host members of another version that shared ObjectPool's name: the media scheduler over
 * app.room.MediaHost (ActiveMedia, DelayedMediaJob, ScheduledMediaTask …), which stands in no file of
 * this version and which no file calls or builds. Kept out of the build, under its own name so the
 * two never meet.
 */
class ObjectPool2(val target: Any?, val kind: Int) {

    fun dispatch(event: MediaEvent) = with(target as MediaHost) {
        actions.onEvent.invoke(event)
    }

    fun isActive(mediaId: Int, type: Int): Boolean {
        with(target as MediaHost) {
            // A blocked host reports inactive without taking the lock.
            if (!actions.isBlocked.invoke()) {
                val matches = synchronized(ActiveMedia.LOCK) {
                    ActiveMedia.mediaId == mediaId && ActiveMedia.type == type
                }
                if (matches) return true
            }
            return false
        }
    }

    fun schedule(mediaId: Int) {
        // Non-positive ids and a disabled host schedule nothing and leave any running job alone.
        if (mediaId <= 0) return

        val host = target as MediaHost
        if (!host.actions.isEnabled.invoke()) return

        val ref = host.scheduler.value as DelayedMediaJob
        val onFinished = MediaHostAction(host, 4)

        if (ref.job != null) {
            val current = ref.mediaId
            // The same id already running is not restarted; any other id cancels the old job
            // first.
            if (current != null && current == mediaId) return
        }

        ref.cancel()
        ref.mediaId = mediaId

        val callback = MediaJobCallback(onFinished, 0)
        val task = ScheduledMediaTask(mediaId, callback, null)
        ref.job = ref.scope.launch(block = task)
    }

    fun cancelScheduled() {
        val ref = (target as MediaHost).scheduler.value as DelayedMediaJob
        ref.cancel()
    }
}
