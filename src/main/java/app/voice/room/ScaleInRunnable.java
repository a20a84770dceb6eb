/*
 * Animates one of a drawer's two buttons back to full size, scaleX and scaleY 1.0 over 100 ms,
 * when run; kind 0 picks the first button and any other kind the second.
 */
package app.voice.room;

public final class ScaleInRunnable implements Runnable {
    public final int kind;
    public final CanvasDrawer owner;

    public ScaleInRunnable(CanvasDrawer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Starts from the button's current scale, so a run on a button already at full
                // size changes nothing visible.
                this.owner.firstButton.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100L)
                        .start();
                break;
            }
            default: {
                this.owner.secondButton.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100L)
                        .start();
                break;
            }
        }
    }
}
