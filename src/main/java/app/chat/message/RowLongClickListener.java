/*
 * Long-press listener shared by text and voice message rows. The id decides which holder and row
 * type to cast to. The matching view, the message and three action handlers then go to the shared
 * long-click routine, whose result tells Android whether the press was consumed.
 */
package app.chat.message;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.deps.ChatEventHandler;
import app.debug.DebugFlags;

public final class RowLongClickListener implements View.OnLongClickListener {
    public final int id;
    public final RecyclerView.ViewHolder holder;
    public final ChatRowItem row;
    public final ChatEventHandler onFirstAction;
    public final ChatEventHandler onSecondAction;
    public final ChatEventHandler onThirdAction;

    public RowLongClickListener(RecyclerView.ViewHolder viewHolder, ChatRowItem chatRowItem, ChatEventHandler chatEventHandler, ChatEventHandler chatEventHandler2, ChatEventHandler chatEventHandler3, int i) {
        this.id = i;
        this.holder = viewHolder;
        this.row = chatRowItem;
        this.onFirstAction = chatEventHandler;
        this.onSecondAction = chatEventHandler2;
        this.onThirdAction = chatEventHandler3;
    }

    @Override
    public final boolean onLongClick(View view) {
        CharSequence text;
        switch (this.id) {
            // Id 0 needs a TextMessageViewHolder and a TextMessage. Any other id needs the voice
            // holder and a VoiceMessage, or the casts throw ClassCastException at press time.
            case 0:
                TextMessageViewHolder textMessageViewHolder = (TextMessageViewHolder) this.holder;
                View view2 = textMessageViewHolder.getStatusRow();
                // The text is read from the message, not the view's cut and wrapped copy; a deleted row
                // copies what it shows. Null text is passed on as null.
                text = ((TextMessage) this.row).isDeleted() ? textMessageViewHolder.getBodyText().getText() : ((TextMessage) this.row).getText();
                String string = text != null ? text.toString() : null;
                // Text and voice rows pass null as the last argument, whereas image rows can pass
                // an image action there.
                return DebugFlags.onMessageLongClick(view2, (TextMessage) this.row, string, this.onFirstAction, this.onSecondAction, this.onThirdAction, null);
            default:
                ImageMessageViewHolder2 voiceHolder = (ImageMessageViewHolder2) this.holder;
                VoiceMessage voiceMessage = (VoiceMessage) this.row;
                return DebugFlags.onMessageLongClick(voiceHolder.getTopDividerView(), voiceMessage, null, this.onFirstAction, this.onSecondAction, this.onThirdAction, null);
        }
    }
}
