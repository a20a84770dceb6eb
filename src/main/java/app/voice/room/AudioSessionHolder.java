/*
 * Tracks one running job and the last seat id for a lifecycle scope; reset cancels the job and
 * clears both fields.
 */
package app.voice.room;

import androidx.lifecycle.LifecycleCoroutineScope;

public final class AudioSessionHolder {
    public kotlinx.coroutines.Job job;
    public Integer lastSeatId;
    public final LifecycleCoroutineScope lifecycle;

    public AudioSessionHolder(LifecycleCoroutineScope owner) {
        lifecycle = owner;
    }

    public final void reset() {
        kotlinx.coroutines.Job job = this.job;
        if (job != null) {
            job.cancel(null);
        }
        this.job = null;
        lastSeatId = null;
    }
}
