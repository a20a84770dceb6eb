/*
 * Bundles what the one-to-one chat screen is built from into one immutable value: a Context, a
 * LifecycleCoroutineScope, a C2CChatApi, a ChatDatabase and fourteen callback objects of the chat2
 * provider, callback, handler and mapper types. Every field is final and is assigned once in the
 * constructor. equals, hashCode and toString all walk the same eighteen fields in the
 * constructor's parameter order, which keeps equal instances hashing alike.
 */
package app.chat.c2c;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.solvifen.app.core.chatdb.ChatDatabase;

import app.chat2.ChatActionProvider;
import app.chat2.ChatMessageHandler;
import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesProvider;
import app.chat2.ResultMapper;

import app.network.C2CChatApi;

public final class ChatScreenDeps {
    public final Context context;
    public final ChatActionProvider localMessages;
    public final ChatActionProvider myAvatarUrl;
    public final ChatActionProvider requestScrollToBottom;
    public final ChatMessagesCallback dtoToEntity;
    public final ChatMessagesCallback applyPeerWatermarks;
    public final ChatActionProvider pendingOutgoingTempIds;
    public final ChatActionProvider onInsufficientDiamonds;
    public final ChatMessageHandler c2cSendErrorMessage;
    public final ResultMapper c2cSendErrorMessageRes;
    public final C2CChatApi chatApi;
    public final ChatDatabase chatDb;
    public final ChatActionProvider renderMessages;
    public final ChatActionProvider sortLocalMessages;
    public final ChatMessagesCallback mergeServerMessages;
    public final ChatMessagesProvider peerUserId;
    public final LifecycleCoroutineScope scope;
    public final ResultMapper isInsufficientDiamondsError;

    /**
     * Parameters come in a different order from the field declarations. Seven of them are
     * ChatActionProvider and three are ChatMessagesCallback, so swapping two arguments of the same
     * type still compiles and silently wires a callback into the wrong field. No argument is
     * checked for null here; a null field later makes hashCode, and equals called on that
     * instance, throw NullPointerException.
     */
    public ChatScreenDeps(Context context, LifecycleCoroutineScope scope, ChatMessagesProvider peerUserId, C2CChatApi chatApi, ChatDatabase chatDb, ChatActionProvider myAvatarUrl, ChatActionProvider localMessages, ChatActionProvider pendingOutgoingTempIds, ChatActionProvider sortLocalMessages, ChatActionProvider requestScrollToBottom, ChatActionProvider renderMessages, ChatMessagesCallback mergeServerMessages, ChatMessagesCallback applyPeerWatermarks, ChatMessagesCallback dtoToEntity, ResultMapper c2cSendErrorMessageRes, ChatMessageHandler c2cSendErrorMessage, ResultMapper isInsufficientDiamondsError, ChatActionProvider onInsufficientDiamonds) {
        this.context = context;
        this.scope = scope;
        this.peerUserId = peerUserId;
        this.chatApi = chatApi;
        this.chatDb = chatDb;
        this.myAvatarUrl = myAvatarUrl;
        this.localMessages = localMessages;
        this.pendingOutgoingTempIds = pendingOutgoingTempIds;
        this.sortLocalMessages = sortLocalMessages;
        this.requestScrollToBottom = requestScrollToBottom;
        this.renderMessages = renderMessages;
        this.mergeServerMessages = mergeServerMessages;
        this.applyPeerWatermarks = applyPeerWatermarks;
        this.dtoToEntity = dtoToEntity;
        this.c2cSendErrorMessageRes = c2cSendErrorMessageRes;
        this.c2cSendErrorMessage = c2cSendErrorMessage;
        this.isInsufficientDiamondsError = isInsufficientDiamondsError;
        this.onInsufficientDiamonds = onInsufficientDiamonds;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) returns false without touching any field.
        if (!(other instanceof ChatScreenDeps)) {
            return false;
        }
        ChatScreenDeps chatScreenDeps = (ChatScreenDeps) other;
        // Each field is compared through its own equals, stopping at the first mismatch, so
        // equality depends on how each callback type defines equals; where a type keeps Object's
        // identity equality, two bundles are equal only when they hold the very same instances.
        return this.context.equals(chatScreenDeps.context) && this.scope.equals(chatScreenDeps.scope) && this.peerUserId.equals(chatScreenDeps.peerUserId) && this.chatApi.equals(chatScreenDeps.chatApi) && this.chatDb.equals(chatScreenDeps.chatDb) && this.myAvatarUrl.equals(chatScreenDeps.myAvatarUrl) && this.localMessages.equals(chatScreenDeps.localMessages) && this.pendingOutgoingTempIds.equals(chatScreenDeps.pendingOutgoingTempIds) && this.sortLocalMessages.equals(chatScreenDeps.sortLocalMessages) && this.requestScrollToBottom.equals(chatScreenDeps.requestScrollToBottom) && this.renderMessages.equals(chatScreenDeps.renderMessages) && this.mergeServerMessages.equals(chatScreenDeps.mergeServerMessages) && this.applyPeerWatermarks.equals(chatScreenDeps.applyPeerWatermarks) && this.dtoToEntity.equals(chatScreenDeps.dtoToEntity) && this.c2cSendErrorMessageRes.equals(chatScreenDeps.c2cSendErrorMessageRes) && this.c2cSendErrorMessage.equals(chatScreenDeps.c2cSendErrorMessage) && this.isInsufficientDiamondsError.equals(chatScreenDeps.isInsufficientDiamondsError) && this.onInsufficientDiamonds.equals(chatScreenDeps.onInsufficientDiamonds);
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold over the same eighteen fields, in the same order as equals.
        // For two fields hashing to 1 and 2 the first step gives 1 * 31 + 2 = 33, which is
        // multiplied by 31 again before the next field is added; int overflow simply wraps, which
        // does not matter for a hash.
        return (((((((((((((((((((((((((((((((((this.context.hashCode() * 31) + this.scope.hashCode()) * 31) + this.peerUserId.hashCode()) * 31) + this.chatApi.hashCode()) * 31) + this.chatDb.hashCode()) * 31) + this.myAvatarUrl.hashCode()) * 31) + this.localMessages.hashCode()) * 31) + this.pendingOutgoingTempIds.hashCode()) * 31) + this.sortLocalMessages.hashCode()) * 31) + this.requestScrollToBottom.hashCode()) * 31) + this.renderMessages.hashCode()) * 31) + this.mergeServerMessages.hashCode()) * 31) + this.applyPeerWatermarks.hashCode()) * 31) + this.dtoToEntity.hashCode()) * 31) + this.c2cSendErrorMessageRes.hashCode()) * 31) + this.c2cSendErrorMessage.hashCode()) * 31) + this.isInsufficientDiamondsError.hashCode()) * 31) + this.onInsufficientDiamonds.hashCode();
    }

    @Override
    public final String toString() {
        // The text starts with "Deps(" rather than the class name, and each value prints through
        // its own toString.
        return "Deps(context=" + this.context + ", scope=" + this.scope + ", peerUserId=" + this.peerUserId + ", chatApi=" + this.chatApi + ", chatDb=" + this.chatDb + ", myAvatarUrl=" + this.myAvatarUrl + ", localMessages=" + this.localMessages + ", pendingOutgoingTempIds=" + this.pendingOutgoingTempIds + ", sortLocalMessages=" + this.sortLocalMessages + ", requestScrollToBottom=" + this.requestScrollToBottom + ", renderMessages=" + this.renderMessages + ", mergeServerMessages=" + this.mergeServerMessages + ", applyPeerWatermarks=" + this.applyPeerWatermarks + ", dtoToEntity=" + this.dtoToEntity + ", c2cSendErrorMessageRes=" + this.c2cSendErrorMessageRes + ", c2cSendErrorMessage=" + this.c2cSendErrorMessage + ", isInsufficientDiamondsError=" + this.isInsufficientDiamondsError + ", onInsufficientDiamonds=" + this.onInsufficientDiamonds + ')';
    }
}
