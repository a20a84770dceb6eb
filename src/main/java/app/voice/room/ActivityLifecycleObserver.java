/*
 * Ties a VoiceSeatController to a lifecycle. Stopping closes its seat menu; destruction also
 * clears its pending seat id and up-mic flag and unregisters this observer.
 */
package app.voice.room;

public final class ActivityLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    public final VoiceSeatController owner;

    public ActivityLifecycleObserver(VoiceSeatController voiceSeatController) {
        this.owner = voiceSeatController;
    }

    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        VoiceSeatController voiceSeatController = this.owner;
        voiceSeatController.dismissSeatMenu();
        // Removing itself on destroy stops the lifecycle from keeping this observer, and through
        // it the controller, after destruction.
        lifecycleOwner.getLifecycle().removeObserver(this);
        voiceSeatController.pendingSeatId = null;
        voiceSeatController.upMicPending = false;
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        this.owner.dismissSeatMenu();
    }
}
