/*
 * A Runnable that captures a gift sender, an int and a text, and on run calls sendGift with them
 * and true. Both mode branches are identical.
 */
package app.voice.room3;

import app.ui.dialog.LantaRenGiftSender;

public final class DeferredDispatch implements Runnable {
    public final int arg;
    public final int mode;
    public final LantaRenGiftSender target;
    public final String text;

    /**
     * Parameter order differs from field order: sender, arg, text, then mode.
     */
    public DeferredDispatch(LantaRenGiftSender sender, int arg, String text, int mode) {
        this.mode = mode;
        this.target = sender;
        this.arg = arg;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.sendGift(this.arg, this.text, true);
                return;
            default:
                this.target.sendGift(this.arg, this.text, true);
                return;
        }
    }
}
