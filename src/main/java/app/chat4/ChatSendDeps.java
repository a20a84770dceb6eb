/*
 * Holder with final fields that bundles what is needed to send messages to one peer: Android
 * context, chat API, chat database, peer id, a lifecycle coroutine scope, callback and provider
 * objects, and a reference to a mutable Job property. It does no work itself; equals, hashCode and
 * toString each cover all fifteen fields, so two holders are equal only when every field is.
 */
package app.chat4;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import kotlin.reflect.KMutableProperty0;
import kotlinx.coroutines.Job;
import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesProvider;
import app.chat2.ResultMapper;
import app.network.C2CChatApi;

import com.solvifen.app.core.chatdb.ChatDatabase;

public final class ChatSendDeps {
    public final Context context;
    public final C2CChatApi chatApi;
    public final ChatDatabase chatDb;
    /**
     * This is the only primitive field, compared with == and hashed by value; every other field is
     * compared through its own equals.
     */
    public final int peerUserId;
    public final LifecycleCoroutineScope scope;
    public final ResultMapper isInsufficientDiamondsError;
    public final ChatMessagesProvider localMessages;
    public final ChatMessagesCallback mergeServerMessages;
    public final ChatMessagesProvider myAvatarUrl;
    /**
     * This refers to a Job property kept elsewhere; through the get and set of KMutableProperty0,
     * code holding these deps can read or replace that Job while this field itself never changes.
     */
    public final KMutableProperty0<Job> outboxFlushJob;
    public final ChatMessagesProvider pendingOutgoingTempIds;
    public final ChatMessagesCallback applyPeerWatermarks;
    public final ChatMessagesCallback dtoToEntity;
    public final ChatMessagesProvider renderMessages;
    public final ChatMessagesProvider onInsufficientDiamonds;

    /**
     * Parameters arrive in a different order from the field declarations, so match them by name
     * when adding one. None is checked for null, yet equals and hashCode call methods on every
     * reference field, so all reference arguments must be non-null.
     */
    public ChatSendDeps(Context context, int peerUserId, LifecycleCoroutineScope scope, ChatDatabase chatDb, C2CChatApi chatApi, ChatMessagesProvider localMessages, ChatMessagesProvider pendingOutgoingTempIds, ChatMessagesProvider myAvatarUrl, KMutableProperty0<Job> outboxFlushJob, ChatMessagesProvider renderMessages, ChatMessagesCallback mergeServerMessages, ChatMessagesCallback applyPeerWatermarks, ChatMessagesCallback dtoToEntity, ResultMapper isInsufficientDiamondsError, ChatMessagesProvider onInsufficientDiamonds) {
        this.context = context;
        this.peerUserId = peerUserId;
        this.scope = scope;
        this.chatDb = chatDb;
        this.chatApi = chatApi;
        this.localMessages = localMessages;
        this.pendingOutgoingTempIds = pendingOutgoingTempIds;
        this.myAvatarUrl = myAvatarUrl;
        this.outboxFlushJob = outboxFlushJob;
        this.renderMessages = renderMessages;
        this.mergeServerMessages = mergeServerMessages;
        this.applyPeerWatermarks = applyPeerWatermarks;
        this.dtoToEntity = dtoToEntity;
        this.isInsufficientDiamondsError = isInsufficientDiamondsError;
        this.onInsufficientDiamonds = onInsufficientDiamonds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also rejects null, and because the class is final no subclass can
        // make this comparison asymmetric.
        if (!(other instanceof ChatSendDeps)) {
            return false;
        }
        ChatSendDeps that = (ChatSendDeps) other;
        return this.context.equals(that.context) && this.peerUserId == that.peerUserId && this.scope.equals(that.scope) && this.chatDb.equals(that.chatDb) && this.chatApi.equals(that.chatApi) && this.localMessages.equals(that.localMessages) && this.pendingOutgoingTempIds.equals(that.pendingOutgoingTempIds) && this.myAvatarUrl.equals(that.myAvatarUrl) && this.outboxFlushJob.equals(that.outboxFlushJob) && this.renderMessages.equals(that.renderMessages) && this.mergeServerMessages.equals(that.mergeServerMessages) && this.applyPeerWatermarks.equals(that.applyPeerWatermarks) && this.dtoToEntity.equals(that.dtoToEntity) && this.isInsufficientDiamondsError.equals(that.isInsufficientDiamondsError) && this.onInsufficientDiamonds.equals(that.onInsufficientDiamonds);
    }

    @Override
    public final int hashCode() {
        // Folds in each field hash with the usual factor of 31: add the next hash, then multiply,
        // with the last one added without multiplying. With only two hashes a and b this gives
        // a*31 + b, and int overflow just wraps. Every field that equals compares is hashed, so
        // equal holders give equal hashes.
        int result = this.context.hashCode() * 31;
        result = (result + Integer.hashCode(this.peerUserId)) * 31;
        result = (result + this.scope.hashCode()) * 31;
        result = (this.chatDb.hashCode() + result) * 31;
        result = (this.chatApi.hashCode() + result) * 31;
        result = (this.localMessages.hashCode() + result) * 31;
        result = (this.pendingOutgoingTempIds.hashCode() + result) * 31;
        result = (this.myAvatarUrl.hashCode() + result) * 31;
        result = (this.outboxFlushJob.hashCode() + result) * 31;
        result = (this.renderMessages.hashCode() + result) * 31;
        result = (this.mergeServerMessages.hashCode() + result) * 31;
        result = (this.applyPeerWatermarks.hashCode() + result) * 31;
        result = (this.dtoToEntity.hashCode() + result) * 31;
        result = (this.isInsufficientDiamondsError.hashCode() + result) * 31;
        return this.onInsufficientDiamonds.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The label reads Deps rather than the class name, and the fields appear in constructor
        // order.
        return "Deps(context=" + this.context + ", peerUserId=" + this.peerUserId + ", scope=" + this.scope + ", chatDb=" + this.chatDb + ", chatApi=" + this.chatApi + ", localMessages=" + this.localMessages + ", pendingOutgoingTempIds=" + this.pendingOutgoingTempIds + ", myAvatarUrl=" + this.myAvatarUrl + ", outboxFlushJob=" + this.outboxFlushJob + ", renderMessages=" + this.renderMessages + ", mergeServerMessages=" + this.mergeServerMessages + ", applyPeerWatermarks=" + this.applyPeerWatermarks + ", dtoToEntity=" + this.dtoToEntity + ", isInsufficientDiamondsError=" + this.isInsufficientDiamondsError + ", onInsufficientDiamonds=" + this.onInsufficientDiamonds + ')';
    }
}
