/*
 * Handles a long press on an image message bubble. It hands the bubble view, the message and three
 * row action handlers to the shared long-click routine, plus a fourth image action that is built
 * only when it applies. The routine's boolean result becomes the long-click result, which tells
 * Android whether the press was consumed.
 */
package app.chat.message;

import android.view.View;
import app.chat.deps.ChatEventHandler;
import app.debug.DebugFlags;
import kotlin.text.StringsKt;

public final class MessageLongClickListener implements View.OnLongClickListener {
    public final ImageMessageViewHolder holder;
    public final ImageMessage message;
    public final ChatEventHandler onFirstAction;
    public final ChatEventHandler onSecondAction;
    public final ChatEventHandler onThirdAction;
    public final ChatEventHandler onImageAction;

    public MessageLongClickListener(ImageMessageViewHolder imageMessageViewHolder, ImageMessage imageMessage, ChatEventHandler chatEventHandler, ChatEventHandler chatEventHandler2, ChatEventHandler chatEventHandler3, ChatEventHandler chatEventHandler4) {
        this.holder = imageMessageViewHolder;
        this.message = imageMessage;
        this.onFirstAction = chatEventHandler;
        this.onSecondAction = chatEventHandler2;
        this.onThirdAction = chatEventHandler3;
        this.onImageAction = chatEventHandler4;
    }

    @Override
    public final boolean onLongClick(View view) {
        ImageMessageViewHolder imageMessageViewHolder = this.holder;
        ImageMessage imageMessage = this.message;
        // The startsWith check with false is case-sensitive, so a URL beginning "HTTP" gets no
        // image action. An "https" link qualifies because it begins with "http".
        ChatEventHandler chatEventHandler = this.onImageAction;
        // The image action is offered only for non-burn photos whose URL starts with "http".
        return DebugFlags.onMessageLongClick(imageMessageViewHolder.getBubble(), imageMessage, null, this.onFirstAction, this.onSecondAction, this.onThirdAction, chatEventHandler != null && !imageMessage.isBurnPhoto() && StringsKt.startsWith(imageMessage.getImageUrl(), "http", false) ? new ChatActionFunction(chatEventHandler, 0, imageMessage) : null);
    }
}
