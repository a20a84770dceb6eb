/*
 * Runnable run against a hearts overlay view, with the branch chosen by kind. Kind 0 stops the
 * overlay's animation, but only once its emitters, hearts and links collections are all empty. Any
 * other kind asks the overlay to refresh its seats.
 */
package app.voice.room;

import com.solvifen.app.feature.voice.CpHeartsOverlayView;

public final class HeartsOverlayTask implements Runnable {
    public final int kind;

    public final CpHeartsOverlayView overlay;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                if (overlay.emitters.isEmpty() && overlay.hearts.isEmpty() && overlay.links.isEmpty()) {
                    overlay.stopAnimation();
                }
                break;
            }
            default:
                overlay.refreshSeats();
                break;
        }
    }

    public HeartsOverlayTask(final CpHeartsOverlayView cpHeartsOverlayView, final int n) {
        this.kind = n;
        this.overlay = cpHeartsOverlayView;
    }
}
