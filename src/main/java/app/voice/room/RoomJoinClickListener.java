package app.voice.room;

import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;

/**
 * Click handler that launches a seat check (kind 0) or a seat release (other kinds) on the owner's
 * lifecycle scope.
 */
public final class RoomJoinClickListener implements View.OnClickListener {

    public final int kind;

    public final String label;

    public final ChatMode owner;

    public final int seatIndex;

    public final int count;

    public final int mode;

    public RoomJoinClickListener(
            ChatMode chatMode,
            int i,
            int i2,
            int i3,
            String str,
            int kind
    ) {
        this.kind = kind;
        this.owner = chatMode;
        this.seatIndex = i;
        this.count = i2;
        this.mode = i3;
        this.label = str;
    }

    @Override
    public final void onClick(
            View view
    ) {

        switch (this.kind) {
            case 0:
                ChatMode chatMode = (ChatMode) this.owner;
                // keepOpen doubles as a guard, so repeated clicks launch the coroutine only once.
                // Nothing here resets it, so later clicks do nothing until other code clears it.
                if (!chatMode.keepOpen) {
                    chatMode.keepOpen = true;
                    LifecycleCoroutineScope scope =
                            LifecycleOwnerKt.getLifecycleScope(chatMode);
                    ChatMode chatMode2 = chatMode;
                    int i = this.mode;
                    String str = this.label;
                    int i2 = this.seatIndex;
                    int i3 = this.count;
                    // The constructor's seatIndex, count, mode and label are passed to the
                    // coroutine in that order.
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SeatOccupancyCheck(i2, i3, i, str, chatMode2, null));
                }
                return;
            default:
                ChatMode chatMode4 = (ChatMode) this.owner;
                if (!chatMode4.keepOpen) {
                    chatMode4.keepOpen = true;
                    LifecycleCoroutineScope scope =
                            LifecycleOwnerKt.getLifecycleScope(chatMode4);
                    ChatMode chatMode5 = chatMode4;
                    int i4 = this.mode;
                    String str2 = this.label;
                    int i5 = this.seatIndex;
                    int i6 = this.count;
                    BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SeatReleaseCoroutine(i5, i6, i4, str2, chatMode5, null));
                }
                return;
        }
    }
}
