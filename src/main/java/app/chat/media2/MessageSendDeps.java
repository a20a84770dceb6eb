/*
 * Bundles the collaborators a chat message-sending path works with: an Android Context, a
 * LifecycleCoroutineScope, a ContentResolver, the C2C chat API and chat database, and a set of
 * handler, mapper, provider, uploader and invoker objects. It is an immutable value holder: the
 * constructor assigns each of the 23 final fields once, and equals, hashCode and toString cover
 * all 23 in constructor parameter order. Nothing here calls the collaborators; it only carries
 * them together.
 */
package app.chat.media2;

import android.content.ContentResolver;
import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.chat2.ChatActivityProvider;
import app.chat2.ChatMediaUploader;
import app.chat2.ChatMessageHandler;
import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesSupplier;
import app.chat2.ResultMapper;


import app.network.C2CChatApi;

import app.voice.room.CallbackInvoker;
import app.voice.room.MultiCaseInvoker;

import com.solvifen.app.core.chatdb.ChatDatabase;

public final class MessageSendDeps {
    public final Context context;
    public final C2CChatApi chatApi;
    public final ChatDatabase chatDb;
    public final ChatMessageHandler c2cSendErrorMessage;
    public final ResultMapper c2cSendErrorMessageRes;
    public final ContentResolver contentResolver;
    public final ChatMessageHandler ensurePendingTempId;
    public final ResultMapper isInsufficientDiamondsError;
    public final ChatMessageHandler markMessageFailed;
    public final ChatActivityProvider peerUserId;
    /**
     * A lifecycle-bound coroutine scope, so work launched in it is cancelled when that lifecycle
     * is destroyed.
     */
    public final LifecycleCoroutineScope scope;
    public final ChatMessagesCallback dtoToEntity;
    public final ChatMessagesCallback mergeServerMessages;
    public final ChatMessagesCallback applyPeerWatermarks;
    public final ChatMessagesSupplier onInsufficientDiamonds;
    public final ChatMessagesCallback replaceLocalMessage;
    public final ChatActivityProvider localMessages;
    public final ChatActivityProvider pendingOutgoingTempIds;
    public final ChatActivityProvider requestScrollToBottom;
    public final ChatActivityProvider renderMessages;
    /**
     * The only ChatMediaUploader in the bundle, stored under this name.
     */
    public final ChatMediaUploader copyUriToTempFile;
    /**
     * The two retry fields have different invoker types, CallbackInvoker for images and
     * MultiCaseInvoker for voice, so they cannot be swapped by mistake.
     */
    public final CallbackInvoker sendImageMessageFileRetry;
    public final MultiCaseInvoker sendVoiceMessageFileRetry;

    /**
     * Parameters map to fields by position, not by name, and several share a type. The four
     * ChatMessagesCallback arguments become dtoToEntity, mergeServerMessages, applyPeerWatermarks
     * and replaceLocalMessage; the three ChatMessageHandler arguments become c2cSendErrorMessage,
     * markMessageFailed and ensurePendingTempId; the two ResultMapper arguments become
     * c2cSendErrorMessageRes and isInsufficientDiamondsError. The first ChatActivityProvider
     * becomes peerUserId and the next four localMessages, pendingOutgoingTempIds,
     * requestScrollToBottom and renderMessages. Callers must keep this exact order, since swapped
     * same-typed arguments still compile.
     */
    public MessageSendDeps(Context context, LifecycleCoroutineScope scope, ContentResolver contentResolver, ChatActivityProvider chatActivityProvider, C2CChatApi c2CChatApi, ChatDatabase chatDatabase, ChatMessagesCallback chatMessagesCallback, ChatMessagesCallback chatMessagesCallback2, ChatMessagesCallback chatMessagesCallback3, ResultMapper resultMapper, ChatMessageHandler chatMessageHandler, ResultMapper resultMapper2, ChatMessagesSupplier chatMessagesSupplier, ChatMessagesCallback chatMessagesCallback4, ChatMessageHandler chatMessageHandler2, ChatMessageHandler chatMessageHandler3, ChatActivityProvider chatActivityProvider2, ChatActivityProvider chatActivityProvider3, ChatActivityProvider chatActivityProvider4, ChatActivityProvider chatActivityProvider5, ChatMediaUploader chatMediaUploader, CallbackInvoker callbackInvoker, MultiCaseInvoker multiCaseInvoker) {
        this.context = context;
        this.scope = scope;
        this.contentResolver = contentResolver;
        this.peerUserId = chatActivityProvider;
        this.chatApi = c2CChatApi;
        this.chatDb = chatDatabase;
        this.dtoToEntity = chatMessagesCallback;
        this.mergeServerMessages = chatMessagesCallback2;
        this.applyPeerWatermarks = chatMessagesCallback3;
        this.c2cSendErrorMessageRes = resultMapper;
        this.c2cSendErrorMessage = chatMessageHandler;
        this.isInsufficientDiamondsError = resultMapper2;
        this.onInsufficientDiamonds = chatMessagesSupplier;
        this.replaceLocalMessage = chatMessagesCallback4;
        this.markMessageFailed = chatMessageHandler2;
        this.ensurePendingTempId = chatMessageHandler3;
        this.localMessages = chatActivityProvider2;
        this.pendingOutgoingTempIds = chatActivityProvider3;
        this.requestScrollToBottom = chatActivityProvider4;
        this.renderMessages = chatActivityProvider5;
        this.copyUriToTempFile = chatMediaUploader;
        this.sendImageMessageFileRetry = callbackInvoker;
        this.sendVoiceMessageFileRetry = multiCaseInvoker;
    }

    /**
     * Two bundles are equal only when every one of the 23 fields is equal by its own equals,
     * checked in constructor order and stopping at the first mismatch.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageSendDeps)) {
            return false;
        }
        MessageSendDeps messageSendDeps = (MessageSendDeps) obj;
        // Calls equals on this object's fields, so it relies on none of them being null; the other
        // object's fields are only passed as arguments.
        return this.context.equals(messageSendDeps.context) && this.scope.equals(messageSendDeps.scope) && this.contentResolver.equals(messageSendDeps.contentResolver) && this.peerUserId.equals(messageSendDeps.peerUserId) && this.chatApi.equals(messageSendDeps.chatApi) && this.chatDb.equals(messageSendDeps.chatDb) && this.dtoToEntity.equals(messageSendDeps.dtoToEntity) && this.mergeServerMessages.equals(messageSendDeps.mergeServerMessages) && this.applyPeerWatermarks.equals(messageSendDeps.applyPeerWatermarks) && this.c2cSendErrorMessageRes.equals(messageSendDeps.c2cSendErrorMessageRes) && this.c2cSendErrorMessage.equals(messageSendDeps.c2cSendErrorMessage) && this.isInsufficientDiamondsError.equals(messageSendDeps.isInsufficientDiamondsError) && this.onInsufficientDiamonds.equals(messageSendDeps.onInsufficientDiamonds) && this.replaceLocalMessage.equals(messageSendDeps.replaceLocalMessage) && this.markMessageFailed.equals(messageSendDeps.markMessageFailed) && this.ensurePendingTempId.equals(messageSendDeps.ensurePendingTempId) && this.localMessages.equals(messageSendDeps.localMessages) && this.pendingOutgoingTempIds.equals(messageSendDeps.pendingOutgoingTempIds) && this.requestScrollToBottom.equals(messageSendDeps.requestScrollToBottom) && this.renderMessages.equals(messageSendDeps.renderMessages) && this.copyUriToTempFile.equals(messageSendDeps.copyUriToTempFile) && this.sendImageMessageFileRetry.equals(messageSendDeps.sendImageMessageFileRetry) && this.sendVoiceMessageFileRetry.equals(messageSendDeps.sendVoiceMessageFileRetry);
    }

    /**
     * Folds the 23 field hashes with multiplier 31, consistent with equals because both use the
     * same fields. Each step adds one hash and multiplies by 31, and the last field is added
     * without a multiply, so with just two fields a and b the result would be a*31 + b; here
     * context's hash is multiplied by 31 twenty-two times.
     */
    public final int hashCode() {
        // Int overflow wraps around here as usual for Java arithmetic; no exception is thrown.
        int hash = this.context.hashCode() * 31;
        hash = (hash + this.scope.hashCode()) * 31;
        hash = (this.contentResolver.hashCode() + hash) * 31;
        hash = (this.peerUserId.hashCode() + hash) * 31;
        hash = (this.chatApi.hashCode() + hash) * 31;
        hash = (this.chatDb.hashCode() + hash) * 31;
        hash = (this.dtoToEntity.hashCode() + hash) * 31;
        hash = (this.mergeServerMessages.hashCode() + hash) * 31;
        hash = (this.applyPeerWatermarks.hashCode() + hash) * 31;
        hash = (this.c2cSendErrorMessageRes.hashCode() + hash) * 31;
        hash = (this.c2cSendErrorMessage.hashCode() + hash) * 31;
        hash = (this.isInsufficientDiamondsError.hashCode() + hash) * 31;
        hash = (this.onInsufficientDiamonds.hashCode() + hash) * 31;
        hash = (this.replaceLocalMessage.hashCode() + hash) * 31;
        hash = (this.markMessageFailed.hashCode() + hash) * 31;
        hash = (this.ensurePendingTempId.hashCode() + hash) * 31;
        hash = (this.localMessages.hashCode() + hash) * 31;
        hash = (this.pendingOutgoingTempIds.hashCode() + hash) * 31;
        hash = (this.requestScrollToBottom.hashCode() + hash) * 31;
        hash = (this.renderMessages.hashCode() + hash) * 31;
        hash = (this.copyUriToTempFile.hashCode() + hash) * 31;
        hash = (this.sendImageMessageFileRetry.hashCode() + hash) * 31;
        return this.sendVoiceMessageFileRetry.hashCode() + hash;
    }

    /**
     * Labels the output Deps rather than the class name; each field appears through its own
     * toString in constructor order.
     */
    public final String toString() {
        return "Deps(context=" + this.context + ", scope=" + this.scope + ", contentResolver=" + this.contentResolver + ", peerUserId=" + this.peerUserId + ", chatApi=" + this.chatApi + ", chatDb=" + this.chatDb + ", dtoToEntity=" + this.dtoToEntity + ", mergeServerMessages=" + this.mergeServerMessages + ", applyPeerWatermarks=" + this.applyPeerWatermarks + ", c2cSendErrorMessageRes=" + this.c2cSendErrorMessageRes + ", c2cSendErrorMessage=" + this.c2cSendErrorMessage + ", isInsufficientDiamondsError=" + this.isInsufficientDiamondsError + ", onInsufficientDiamonds=" + this.onInsufficientDiamonds + ", replaceLocalMessage=" + this.replaceLocalMessage + ", markMessageFailed=" + this.markMessageFailed + ", ensurePendingTempId=" + this.ensurePendingTempId + ", localMessages=" + this.localMessages + ", pendingOutgoingTempIds=" + this.pendingOutgoingTempIds + ", requestScrollToBottom=" + this.requestScrollToBottom + ", renderMessages=" + this.renderMessages + ", copyUriToTempFile=" + this.copyUriToTempFile + ", sendImageMessageFileRetry=" + this.sendImageMessageFileRetry + ", sendVoiceMessageFileRetry=" + this.sendVoiceMessageFileRetry + ")";
    }
}
