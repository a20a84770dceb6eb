/*
 * Runnable that refreshes the controller's ripple overlays, with the id choosing the variant.
 */
package app.entertainment.game;

/**
 * {@link Runnable} that calls [EntertainmentRoomController.updateRippleOverlays];
 * variant 0 first clears [EntertainmentRoomController.rippleUpdateScheduled].
 */
public final class UiTask implements Runnable {
    public final int id;
    public final EntertainmentRoomController owner;

    public UiTask(EntertainmentRoomController owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                {
                    EntertainmentRoomController owner = this.owner;
                    // The flag is cleared before the update, so it already reads false while
                    // updateRippleOverlays runs.
                    owner.rippleUpdateScheduled = false;
                    owner.updateRippleOverlays();
                    return;
                }
            default:
                // Every other id updates without touching the flag.
                this.owner.updateRippleOverlays();
                return;
        }
    }
}
