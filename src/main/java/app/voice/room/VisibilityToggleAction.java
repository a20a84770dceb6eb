/*
 * Deferred seat request on a VoiceSeatController. When invoked, it calls requestSeatAction for the
 * stored position and value, with 1 as the third argument and the opposite of expanded as the
 * last. Every mode runs the same call.
 */
package app.voice.room;

public final class VisibilityToggleAction implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final VoiceSeatController owner;
    public final int position;
    public final int value;
    public final boolean expanded;

    /**
     * The constructor order is controller, position, value, expanded, then mode.
     */
    public VisibilityToggleAction(VoiceSeatController voiceSeatController, int i, int i2, boolean z, int i3) {
        this.mode = i3;
        this.owner = voiceSeatController;
        this.position = i;
        this.value = i2;
        this.expanded = z;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // Inverting expanded makes the request flip the stored state: an action built with
                // expanded true asks for false.
                this.owner.requestSeatAction(this.position, 1, this.value, !this.expanded);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.owner.requestSeatAction(this.position, 1, this.value, !this.expanded);
                return kotlin.Unit.INSTANCE;
            default:
                this.owner.requestSeatAction(this.position, 1, this.value, !this.expanded);
                return kotlin.Unit.INSTANCE;
        }
    }
}
