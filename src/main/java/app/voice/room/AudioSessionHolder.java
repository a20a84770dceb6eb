package app.voice.room;

import androidx.lifecycle.q_2;

/**
 * Owns the job and last seat for one lifecycle owner.
 */
public final class AudioSessionHolder {
    public kotlinx.coroutines.Job job;
    public Integer lastSeatId;
    public final q_2 lifecycle;

    public AudioSessionHolder(q_2 owner) {
        lifecycle = owner;
    }

    /**
     * Cancels any running job, then clears both fields, so a later start begins from nothing.
     */
    public final void reset() {
        he.m0_2 job = this.job;
        if (job != null) {
            job.i(null);
        }
        this.job = null;
        lastSeatId = null;
    }
}
