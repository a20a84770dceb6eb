/*
 * Bundle of final fields giving chat detail helper code what it needs for one conversation: an
 * Android Context, the peer's numeric user id, a lifecycle coroutine scope, the chat database and
 * API clients, ten Kotlin mutable property references to the owner's scroll and paging state, and
 * fourteen callback objects. The constructor only stores its 29 arguments; nothing here runs a
 * callback or touches the database or network. Because the state fields are property references
 * rather than copied values, code that receives this object reads and writes the owner's live
 * variables through get and set. equals, hashCode and toString cover every field in declaration
 * order.
 */
package app.cytenia;

import android.content.Context;

import com.solvifen.app.core.chatdb.ChatDatabase;

import app.chat2.ChatActivityProvider;
import app.chat2.ChatMessageHandler;
import app.chat2.ChatMessagesCallback;
import kotlin.reflect.KMutableProperty0;
import kotlinx.coroutines.Job;

import app.network.C2CChatApi;



public final class ChatDetailDeps {

    /**
     * Held for the lifetime of this object, so anything keeping a ChatDetailDeps also keeps this
     * Context reachable.
     */
    public final Context context;

    /**
     * The only primitive field and so the only one that can never be null; equals compares it with
     * != and hashCode mixes in the value itself.
     */
    public final int peerUserId;

    /**
     * An androidx LifecycleCoroutineScope is cancelled when its lifecycle is destroyed, so
     * coroutines launched through it end with that lifecycle.
     */
    public final androidx.lifecycle.LifecycleCoroutineScope scope;

    public final ChatDatabase chatDb;

    public final C2CChatApi chatApi;

    /**
     * This and the next nine KMutableProperty0 fields are zero-argument Kotlin property
     * references: get returns the owner's current value and set writes into it, so every holder of
     * these deps sees the same state.
     */
    public final KMutableProperty0<Boolean> shouldRestoreScrollOnOpen;

    /**
     * Typed Integer rather than int because property references carry boxed values; each get and
     * set boxes or unboxes.
     */
    public final KMutableProperty0<Integer> initialScrollBudget;

    public final KMutableProperty0<Boolean> hasRestoredScroll;

    public final KMutableProperty0<Boolean> userNearBottom;

    public final KMutableProperty0<Boolean> hasPerformedInitialOpenScroll;

    public final KMutableProperty0<Boolean> hasMoreHistory;

    public final KMutableProperty0<Long> lastLoadOlderBeforeMessageId;

    public final KMutableProperty0<Boolean> pendingScrollToBottom;

    public final KMutableProperty0<Boolean> hasInitialMessages;

    /**
     * References a property holding a coroutine Job, so holders can both read the current job and
     * replace it through set.
     */
    public final KMutableProperty0<Job> loadOlderJob;

    /**
     * From here on each field is a callback object typed ChatActivityProvider, ChatMessageHandler
     * or ChatMessagesCallback; this class stores and compares them but never calls them, so their
     * behavior is fixed by whoever builds the deps.
     */
    public final ChatActivityProvider seenServerMessageIds;

    public final ChatActivityProvider localMessages;

    public final ChatMessageHandler ensurePendingTempId;

    public final ChatMessagesCallback outboxToItem;

    public final ChatMessageHandler mapEntityToItem;

    public final ChatActivityProvider sortLocalMessages;

    public final ChatActivityProvider requestScrollToBottom;

    public final ChatActivityProvider renderMessages;

    public final ChatMessagesCallback scheduleMarkConversationRead;

    public final ChatActivityProvider finish;

    public final ChatMessagesCallback mergeServerMessages;

    public final ChatMessagesCallback dtoToEntity;

    public final ChatActivityProvider isNearTop;

    public final ChatMessagesCallback applyPeerWatermarks;

    /**
     * Stores each argument as given, with no null checks or copies; every reference argument must
     * be non-null, because equals and hashCode call a method on each field directly.
     */
    public ChatDetailDeps(Context context, int peerUserId, androidx.lifecycle.LifecycleCoroutineScope scope, ChatDatabase chatDb, C2CChatApi chatApi, KMutableProperty0<Boolean> shouldRestoreScrollOnOpen, KMutableProperty0<Integer> initialScrollBudget, KMutableProperty0<Boolean> hasRestoredScroll, KMutableProperty0<Boolean> userNearBottom, KMutableProperty0<Boolean> hasPerformedInitialOpenScroll, KMutableProperty0<Boolean> hasMoreHistory, KMutableProperty0<Long> lastLoadOlderBeforeMessageId, KMutableProperty0<Boolean> pendingScrollToBottom, KMutableProperty0<Boolean> hasInitialMessages, KMutableProperty0<Job> loadOlderJob, ChatActivityProvider seenServerMessageIds, ChatActivityProvider localMessages, ChatMessageHandler ensurePendingTempId, ChatMessagesCallback outboxToItem, ChatMessageHandler mapEntityToItem, ChatActivityProvider sortLocalMessages, ChatActivityProvider requestScrollToBottom, ChatActivityProvider renderMessages, ChatMessagesCallback scheduleMarkConversationRead, ChatActivityProvider finish, ChatMessagesCallback mergeServerMessages, ChatMessagesCallback dtoToEntity, ChatActivityProvider isNearTop, ChatMessagesCallback applyPeerWatermarks) {
        this.context = context;
        this.peerUserId = peerUserId;
        this.scope = scope;
        this.chatDb = chatDb;
        this.chatApi = chatApi;
        this.shouldRestoreScrollOnOpen = shouldRestoreScrollOnOpen;
        this.initialScrollBudget = initialScrollBudget;
        this.hasRestoredScroll = hasRestoredScroll;
        this.userNearBottom = userNearBottom;
        this.hasPerformedInitialOpenScroll = hasPerformedInitialOpenScroll;
        this.hasMoreHistory = hasMoreHistory;
        this.lastLoadOlderBeforeMessageId = lastLoadOlderBeforeMessageId;
        this.pendingScrollToBottom = pendingScrollToBottom;
        this.hasInitialMessages = hasInitialMessages;
        this.loadOlderJob = loadOlderJob;
        this.seenServerMessageIds = seenServerMessageIds;
        this.localMessages = localMessages;
        this.ensurePendingTempId = ensurePendingTempId;
        this.outboxToItem = outboxToItem;
        this.mapEntityToItem = mapEntityToItem;
        this.sortLocalMessages = sortLocalMessages;
        this.requestScrollToBottom = requestScrollToBottom;
        this.renderMessages = renderMessages;
        this.scheduleMarkConversationRead = scheduleMarkConversationRead;
        this.finish = finish;
        this.mergeServerMessages = mergeServerMessages;
        this.dtoToEntity = dtoToEntity;
        this.isNearTop = isNearTop;
        this.applyPeerWatermarks = applyPeerWatermarks;
    }

    /**
     * Compares field by field and returns false at the first mismatch, checking context, peer id,
     * scope, database and API before the state references and callbacks.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChatDetailDeps)) {
            return false;
        }
        ChatDetailDeps _chatddeps = (ChatDetailDeps)o;
        if (!this.context.equals(_chatddeps.context)) {
            return false;
        }
        if (this.peerUserId != _chatddeps.peerUserId) {
            return false;
        }
        if (!this.scope.equals(_chatddeps.scope)) {
            return false;
        }
        if (!this.chatDb.equals(_chatddeps.chatDb)) {
            return false;
        }
        if (!this.chatApi.equals(_chatddeps.chatApi)) {
            return false;
        }
        // Property references are compared with their own equals, not by the values they currently
        // point to, so two deps can be equal while the state behind them differs.
        if (!this.shouldRestoreScrollOnOpen.equals(_chatddeps.shouldRestoreScrollOnOpen)) {
            return false;
        }
        if (!this.initialScrollBudget.equals(_chatddeps.initialScrollBudget)) {
            return false;
        }
        if (!this.hasRestoredScroll.equals(_chatddeps.hasRestoredScroll)) {
            return false;
        }
        if (!this.userNearBottom.equals(_chatddeps.userNearBottom)) {
            return false;
        }
        if (!this.hasPerformedInitialOpenScroll.equals(_chatddeps.hasPerformedInitialOpenScroll)) {
            return false;
        }
        if (!this.hasMoreHistory.equals(_chatddeps.hasMoreHistory)) {
            return false;
        }
        if (!this.lastLoadOlderBeforeMessageId.equals(_chatddeps.lastLoadOlderBeforeMessageId)) {
            return false;
        }
        if (!this.pendingScrollToBottom.equals(_chatddeps.pendingScrollToBottom)) {
            return false;
        }
        if (!this.hasInitialMessages.equals(_chatddeps.hasInitialMessages)) {
            return false;
        }
        // Compares the reference to the Job property, not the Job it holds, so starting or
        // replacing a job leaves equality unchanged.
        if (!this.loadOlderJob.equals(_chatddeps.loadOlderJob)) {
            return false;
        }
        // Callbacks use their own equals; two separately created callback objects are unequal
        // unless their class overrides Object.equals.
        if (!this.seenServerMessageIds.equals(_chatddeps.seenServerMessageIds)) {
            return false;
        }
        if (!this.localMessages.equals(_chatddeps.localMessages)) {
            return false;
        }
        if (!this.ensurePendingTempId.equals(_chatddeps.ensurePendingTempId)) {
            return false;
        }
        if (!this.outboxToItem.equals(_chatddeps.outboxToItem)) {
            return false;
        }
        if (!this.mapEntityToItem.equals(_chatddeps.mapEntityToItem)) {
            return false;
        }
        if (!this.sortLocalMessages.equals(_chatddeps.sortLocalMessages)) {
            return false;
        }
        if (!this.requestScrollToBottom.equals(_chatddeps.requestScrollToBottom)) {
            return false;
        }
        if (!this.renderMessages.equals(_chatddeps.renderMessages)) {
            return false;
        }
        if (!this.scheduleMarkConversationRead.equals(_chatddeps.scheduleMarkConversationRead)) {
            return false;
        }
        if (!this.finish.equals(_chatddeps.finish)) {
            return false;
        }
        if (!this.mergeServerMessages.equals(_chatddeps.mergeServerMessages)) {
            return false;
        }
        if (!this.dtoToEntity.equals(_chatddeps.dtoToEntity)) {
            return false;
        }
        if (!this.isNearTop.equals(_chatddeps.isNearTop)) {
            return false;
        }
        return this.applyPeerWatermarks.equals(_chatddeps.applyPeerWatermarks);
    }

    /**
     * Folds all 29 fields with multiplier 31, starting from the context hash and in the same order
     * equals checks them, so equal deps hash equally; overflow wraps silently.
     */
    public int hashCode() {
        int i = this.context.hashCode() * 31;
        // peerUserId is mixed in by value with multiplier 31.
        int _i = (i + Integer.hashCode(this.peerUserId)) * 31;
        // Worked example: a context hash of 1 and peerUserId 2 make the running value (1 × 31 + 2)
        // × 31 = 1023 here, and the scope hash is added to it before the next multiply.
        int i2 = (_i + this.scope.hashCode()) * 31;
        int i3 = (this.chatDb.hashCode() + i2) * 31;
        int i4 = (this.chatApi.hashCode() + i3) * 31;
        // Hashing a property reference uses the reference's own hashCode, not its current value,
        // so the hash stays stable while the state it points to changes.
        int i5 = (this.shouldRestoreScrollOnOpen.hashCode() + i4) * 31;
        int i6 = (this.initialScrollBudget.hashCode() + i5) * 31;
        int i7 = (this.hasRestoredScroll.hashCode() + i6) * 31;
        int i8 = (this.userNearBottom.hashCode() + i7) * 31;
        int i9 = (this.hasPerformedInitialOpenScroll.hashCode() + i8) * 31;
        int i10 = (this.hasMoreHistory.hashCode() + i9) * 31;
        int i11 = (this.lastLoadOlderBeforeMessageId.hashCode() + i10) * 31;
        int i12 = (this.pendingScrollToBottom.hashCode() + i11) * 31;
        int i13 = (this.hasInitialMessages.hashCode() + i12) * 31;
        int i14 = (this.loadOlderJob.hashCode() + i13) * 31;
        int i15 = (this.seenServerMessageIds.hashCode() + i14) * 31;
        int i16 = (this.localMessages.hashCode() + i15) * 31;
        int i17 = (this.ensurePendingTempId.hashCode() + i16) * 31;
        int i18 = (this.outboxToItem.hashCode() + i17) * 31;
        int i19 = (this.mapEntityToItem.hashCode() + i18) * 31;
        int i20 = (this.sortLocalMessages.hashCode() + i19) * 31;
        int i21 = (this.requestScrollToBottom.hashCode() + i20) * 31;
        int i22 = (this.renderMessages.hashCode() + i21) * 31;
        int i23 = (this.scheduleMarkConversationRead.hashCode() + i22) * 31;
        int i24 = (this.finish.hashCode() + i23) * 31;
        int i25 = (this.mergeServerMessages.hashCode() + i24) * 31;
        int i26 = (this.dtoToEntity.hashCode() + i25) * 31;
        int i27 = (this.isNearTop.hashCode() + i26) * 31;
        // The last field is added without a trailing multiply, which ends the fold.
        return this.applyPeerWatermarks.hashCode() + i27;
    }

    /**
     * Output starts with Deps rather than the class name and embeds the toString of the Context,
     * database, API and every callback, so the string can grow long.
     */
    public String toString() {
        return "Deps(context=" + this.context + ", peerUserId=" + this.peerUserId + ", scope=" + this.scope + ", chatDb=" + this.chatDb + ", chatApi=" + this.chatApi + ", shouldRestoreScrollOnOpen=" + this.shouldRestoreScrollOnOpen + ", initialScrollBudget=" + this.initialScrollBudget + ", hasRestoredScroll=" + this.hasRestoredScroll + ", userNearBottom=" + this.userNearBottom + ", hasPerformedInitialOpenScroll=" + this.hasPerformedInitialOpenScroll + ", hasMoreHistory=" + this.hasMoreHistory + ", lastLoadOlderBeforeMessageId=" + this.lastLoadOlderBeforeMessageId + ", pendingScrollToBottom=" + this.pendingScrollToBottom + ", hasInitialMessages=" + this.hasInitialMessages + ", loadOlderJob=" + this.loadOlderJob + ", seenServerMessageIds=" + this.seenServerMessageIds + ", localMessages=" + this.localMessages + ", ensurePendingTempId=" + this.ensurePendingTempId + ", outboxToItem=" + this.outboxToItem + ", mapEntityToItem=" + this.mapEntityToItem + ", sortLocalMessages=" + this.sortLocalMessages + ", requestScrollToBottom=" + this.requestScrollToBottom + ", renderMessages=" + this.renderMessages + ", scheduleMarkConversationRead=" + this.scheduleMarkConversationRead + ", finish=" + this.finish + ", mergeServerMessages=" + this.mergeServerMessages + ", dtoToEntity=" + this.dtoToEntity + ", isNearTop=" + this.isNearTop + ", applyPeerWatermarks=" + this.applyPeerWatermarks + ")";
    }
}
