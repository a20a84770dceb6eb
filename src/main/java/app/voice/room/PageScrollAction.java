/*
 * Deferred call that scrolls an AccountAvailability to a stored page position when invoked; both
 * mode branches make the same call.
 */
package app.voice.room;

public final class PageScrollAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final AccountAvailability owner;
    public final int position;

    /**
     * position is the second constructor argument and mode the third.
     */
    public PageScrollAction(AccountAvailability accountAvailability, int i, int i2) {
        this.mode = i2;
        this.owner = accountAvailability;
        this.position = i;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.owner.scrollToPage(this.position);
                break;
            default:
                this.owner.scrollToPage(this.position);
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
