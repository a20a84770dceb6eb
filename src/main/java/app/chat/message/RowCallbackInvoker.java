/*
 * Deferred callback that, when run, looks up the adapter's retry or avatar handler and passes it
 * the row. Which handler is used is fixed by the id given at construction.
 */
package app.chat.message;

import app.chat.deps.ChatEventHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Invokes the adapter's retry callback (id 0) or avatar click callback for a row,
 * doing nothing when the callback is not set.
 */
public final class RowCallbackInvoker implements Function0<Unit> {
    public final int id;
    public final ChatAdapter adapter;
    public final ChatRowItem row;

    public RowCallbackInvoker(ChatAdapter c2CChatAdapter, ChatRowItem chatRowItem, int i) {
        this.id = i;
        this.adapter = c2CChatAdapter;
        this.row = chatRowItem;
    }

    @Override
    public final Unit invoke() {
        switch (this.id) {
            case 0:
                // The handler is read from the adapter when this runs, not at construction, so a
                // handler set or cleared later is the one used. Any id other than 0 goes to the
                // avatar handler.
                ChatEventHandler chatEventHandler = this.adapter.getOnRetryClick();
                if (chatEventHandler != null) {
                    chatEventHandler.invoke(this.row);
                }
                return Unit.INSTANCE;
            default:
                ChatEventHandler chatEventHandler2 = this.adapter.getOnAvatarClick();
                if (chatEventHandler2 != null) {
                    chatEventHandler2.invoke(this.row);
                }
                return Unit.INSTANCE;
        }
    }
}
