/*
 * Keeps runUpMicFlow's locals across suspensions: three ints, two longs, a seat id and a seat
 * layout, plus the state index in label and the last result.
 */
package app.voice.room;

import com.solvifen.app.core.network.model.SeatLayoutDto;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SeatLayoutSuspendState extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public long J$0;
    public long J$1;
    public final VoiceSeatController owner;
    public String seatId;
    public SeatLayoutDto seatLayout;
    public int label;
    public Object result;

    public SeatLayoutSuspendState(VoiceSeatController voiceSeatController, ContinuationImpl continuation) {
        super(continuation);
        this.owner = voiceSeatController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // By coroutine convention the sign bit marks a resumed frame, so runUpMicFlow reuses this
        // frame rather than its zero arguments.
        this.label |= Integer.MIN_VALUE;
        return this.owner.runUpMicFlow(0, 0, 0, this);
    }
}
