/*
 * Deferred seat action on a VoiceSeatController for one seat position. Mode 0 applies a seat
 * change for the user id taken from the controller's activity, and does nothing without an id.
 * Every other mode calls onSeatUpMic for the position.
 */
package app.voice.room;

import app.session2.UserSession2;

public final class DelayedInvoke implements kotlin.jvm.functions.Function0 {
    public final int mode;
    public final VoiceSeatController owner;
    public final int position;

    /**
     * The constructor takes position second and mode third, so callers must keep that order.
     */
    public DelayedInvoke(VoiceSeatController voiceSeatController, int i, int i2) {
        this.mode = i2;
        this.owner = voiceSeatController;
        this.position = i;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = this.position;
        VoiceSeatController voiceSeatController = this.owner;
        switch (this.mode) {
            case 0:
                Integer userId = UserSession2.getUserId(voiceSeatController.activity);
                if (userId != null) {
                    voiceSeatController.applySeatChange(i, 1, userId.intValue());
                    break;
                }
                break;
            case 1:
                voiceSeatController.onSeatUpMic(i, 1);
                break;
            default:
                voiceSeatController.onSeatUpMic(i, 1);
                break;
        }
        return unit;
    }
}
