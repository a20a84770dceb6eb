/*
 * A Runnable that refreshes the gifts orchestrator reached through the target's owner. The mode is
 * stored, but both branches make the same call.
 */
package app.voice.room3;

public final class ClickDispatch implements Runnable {
    public final int mode;
    public final ViewOffsetSync target;

    public ClickDispatch(ViewOffsetSync viewOffsetSync, int i) {
        this.mode = i;
        this.target = viewOffsetSync;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.owner.giftsOrchestrator.refresh();
                return;
            default:
                this.target.owner.giftsOrchestrator.refresh();
                return;
        }
    }
}
