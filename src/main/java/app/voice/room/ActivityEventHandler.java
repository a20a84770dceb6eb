package app.voice.room;

import android.view.ViewGroup;
import app.notice.MapLookupKt;
import app.voice.profile.NoticeType;
import app.voice.profile.UnheardDecline;
import com.solvifen.app.feature.voice.LantaRenActivity;

import java.util.Set;

/**
 * The kind value selects the handler: 0 shows an invite-declined notice, and any other value
 * updates the hidden senders in the room's chat view.
 */
public final class ActivityEventHandler implements kotlinx.coroutines.flow.FlowCollector {

    public final int kind;
    public final LantaRenActivity activity;

    public ActivityEventHandler(LantaRenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object event, kotlin.coroutines.Continuation cont) {
        switch (this.kind) {
            case 0:
                handleUnheardDecline((UnheardDecline) event);
                return kotlin.Unit.INSTANCE;
            default:
                activity.chatView.setHiddenSenders((Set) event);
                return kotlin.Unit.INSTANCE;
        }
    }

    private void handleUnheardDecline(UnheardDecline decline) {
        // Shows the notice only for the current room and only while the activity is still alive,
        // because an event that arrives late after the activity is finishing or destroyed must not
        // touch its views.
        if (decline.getRoomId() == activity.roomId
            && !activity.isFinishing()
            && !activity.isDestroyed()) {
            // Top-level content container hosts the overlay.
            ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            // Bails out when the content view is missing.
            if (root == null) return;
            // Place the overlay above the existing controls (~80dp from bottom).
            int bottomOffsetPx = root.getHeight() - (int) (80 * activity.getResources().getDisplayMetrics().density);
            MapLookupKt.showNotice(root, NoticeType.INVITE_DECLINED, decline.getTargetName(), bottomOffsetPx);
        }
    }
}
