/*
 * Six-field bundle handed to chat screen code: a Context, a lifecycle coroutine scope and four
 * callback objects, one ChatMessagesPropertyAccessor, two ChatMessagesProvider and one
 * ChatCountCollector. It only stores and compares them; equals, hashCode and toString follow the
 * constructor's field order.
 */
package app.cytenia;

import android.content.Context;

import app.chat2.ChatCountCollector;
import app.chat2.ChatMessagesPropertyAccessor;
import app.chat2.ChatMessagesProvider;


public final class ChatScreenDeps {

    public final Context context;

    public final androidx.lifecycle.LifecycleCoroutineScope scope;

    /**
     * Despite its name this field holds a ChatMessagesPropertyAccessor, not a Job; it is stored
     * and compared here, never invoked.
     */
    public final ChatMessagesPropertyAccessor autoRefreshJob;

    public final ChatMessagesProvider userNearBottom;

    public final ChatMessagesProvider isAtBottom;

    public final ChatCountCollector fetchAndRenderMessages;

    /**
     * Assigns the arguments directly without null checks; equals and hashCode call methods on
     * every field, so all six must be non-null.
     */
    public ChatScreenDeps(Context context, androidx.lifecycle.LifecycleCoroutineScope scope, ChatMessagesPropertyAccessor autoRefreshJob, ChatMessagesProvider userNearBottom, ChatMessagesProvider isAtBottom, ChatCountCollector fetchAndRenderMessages) {
        this.context = context;
        this.scope = scope;
        this.autoRefreshJob = autoRefreshJob;
        this.userNearBottom = userNearBottom;
        this.isAtBottom = isAtBottom;
        this.fetchAndRenderMessages = fetchAndRenderMessages;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatScreenDeps)) {
            return false;
        }
        ChatScreenDeps _chatscdeps = (ChatScreenDeps)o;
        if (!this.context.equals(_chatscdeps.context)) {
            return false;
        }
        if (!this.scope.equals(_chatscdeps.scope)) {
            return false;
        }
        if (!this.autoRefreshJob.equals(_chatscdeps.autoRefreshJob)) {
            return false;
        }
        if (!this.userNearBottom.equals(_chatscdeps.userNearBottom)) {
            return false;
        }
        if (!this.isAtBottom.equals(_chatscdeps.isAtBottom)) {
            return false;
        }
        return this.fetchAndRenderMessages.equals(_chatscdeps.fetchAndRenderMessages);
    }

    public int hashCode() {
        int i = this.context.hashCode() * 31;
        int _i = (i + this.scope.hashCode()) * 31;
        // Folds autoRefreshJob and then userNearBottom in one expression, keeping the
        // 31-multiplier order identical to equals: context, scope, autoRefreshJob, userNearBottom,
        // isAtBottom, fetchAndRenderMessages.
        int i2 = ((this.autoRefreshJob.hashCode() + _i) * 31 + this.userNearBottom.hashCode()) * 31;
        int i3 = (this.isAtBottom.hashCode() + i2) * 31;
        return this.fetchAndRenderMessages.hashCode() + i3;
    }

    public String toString() {
        // Prints the same Deps prefix as ChatDetailDeps, so log lines from the two classes are
        // told apart only by their field names.
        return "Deps(context=" + this.context + ", scope=" + this.scope + ", autoRefreshJob=" + this.autoRefreshJob + ", userNearBottom=" + this.userNearBottom + ", isAtBottom=" + this.isAtBottom + ", fetchAndRenderMessages=" + this.fetchAndRenderMessages + ")";
    }
}
