/*
 * Bundles a context, a lifecycle scope, a chat API, a chat database and a set of callbacks into
 * one immutable value with field-wise equality. Compared with MessageSendDeps it has no content
 * resolver and no copyUriToTempFile uploader, and its provider callbacks are ChatActivityProvider
 * rather than ChatMessagesProvider. hashCode and toString both include the constant 3, printed as
 * messageTypeVoice.
 */
package app.chat.media;

import android.content.Context;

import com.solvifen.app.core.chatdb.ChatDatabase;

import app.chat2.ChatActivityProvider;
import app.chat2.ChatMessageHandler;
import app.chat2.ChatMessagesCallback;
import app.chat2.FileUploadCoroutine;
import app.chat2.ResultMapper;
import app.network.C2CChatApi;

public final class VoiceSendDeps {
    public final Context context;
    /**
     * Cancelled together with its lifecycle, so coroutines started in it stop when that lifecycle
     * is destroyed.
     */
    public final androidx.lifecycle.LifecycleCoroutineScope scope;
    /**
     * peerUserId, myAvatarUrl and the other ChatActivityProvider fields are opaque here: the class
     * stores and compares them but never calls them.
     */
    public final ChatActivityProvider peerUserId;

    public final C2CChatApi chatApi;
    public final ChatDatabase chatDb;
    public final ChatActivityProvider myAvatarUrl;
    public final ChatActivityProvider localMessages;
    public final ChatActivityProvider pendingOutgoingTempIds;
    public final ChatActivityProvider sortLocalMessages;
    public final ChatActivityProvider requestScrollToBottom;
    public final ChatActivityProvider renderMessages;
    /**
     * uploadFileToR2 is the only upload dependency here; there is no uri-to-temp-file copier like
     * the one MessageSendDeps has.
     */
    public final FileUploadCoroutine uploadFileToR2;
    public final ChatMessagesCallback mergeServerMessages;
    public final ChatMessagesCallback applyPeerWatermarks;
    public final ChatMessagesCallback dtoToEntity;
    public final ChatMessageHandler markMessageFailed;
    public final ResultMapper c2cSendErrorMessageRes;
    public final ResultMapper isInsufficientDiamondsError;
    public final ChatActivityProvider onInsufficientDiamonds;

    /**
     * Takes 19 values and stores them unchanged. Six ChatActivityProvider parameters run in a row
     * from myAvatarUrl to renderMessages, so a swapped argument still compiles. A null argument is
     * stored as is and makes equals and hashCode throw NullPointerException later.
     */
    public VoiceSendDeps(Context context, androidx.lifecycle.LifecycleCoroutineScope scope, ChatActivityProvider peerUserId, C2CChatApi chatApi, ChatDatabase chatDb, ChatActivityProvider myAvatarUrl, ChatActivityProvider localMessages, ChatActivityProvider pendingOutgoingTempIds, ChatActivityProvider sortLocalMessages, ChatActivityProvider requestScrollToBottom, ChatActivityProvider renderMessages, FileUploadCoroutine uploadFileToR2, ChatMessagesCallback mergeServerMessages, ChatMessagesCallback applyPeerWatermarks, ChatMessagesCallback dtoToEntity, ChatMessageHandler markMessageFailed, ResultMapper c2cSendErrorMessageRes, ResultMapper isInsufficientDiamondsError, ChatActivityProvider onInsufficientDiamonds) {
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
        this.uploadFileToR2 = uploadFileToR2;
        this.mergeServerMessages = mergeServerMessages;
        this.applyPeerWatermarks = applyPeerWatermarks;
        this.dtoToEntity = dtoToEntity;
        this.markMessageFailed = markMessageFailed;
        this.c2cSendErrorMessageRes = c2cSendErrorMessageRes;
        this.isInsufficientDiamondsError = isInsufficientDiamondsError;
        this.onInsufficientDiamonds = onInsufficientDiamonds;
    }

    public boolean equals(Object obj) {
        // Identity check first: comparing an instance to itself returns true without touching any
        // field.
        if (this != obj) {
            // A MessageSendDeps is never equal to a VoiceSendDeps, even with matching shared
            // fields, because this instanceof test fails; null fails it too.
            if (obj instanceof VoiceSendDeps) {
                VoiceSendDeps voiceSendDeps = (VoiceSendDeps) obj;
                // Checks all 19 fields in constructor order; the && chain returns false at the
                // first field whose equals fails.
                if (this.context.equals(voiceSendDeps.context) && this.scope.equals(voiceSendDeps.scope) && this.peerUserId.equals(voiceSendDeps.peerUserId) && this.chatApi.equals(voiceSendDeps.chatApi) && this.chatDb.equals(voiceSendDeps.chatDb) && this.myAvatarUrl.equals(voiceSendDeps.myAvatarUrl) && this.localMessages.equals(voiceSendDeps.localMessages) && this.pendingOutgoingTempIds.equals(voiceSendDeps.pendingOutgoingTempIds) && this.sortLocalMessages.equals(voiceSendDeps.sortLocalMessages) && this.requestScrollToBottom.equals(voiceSendDeps.requestScrollToBottom) && this.renderMessages.equals(voiceSendDeps.renderMessages) && this.uploadFileToR2.equals(voiceSendDeps.uploadFileToR2) && this.mergeServerMessages.equals(voiceSendDeps.mergeServerMessages) && this.applyPeerWatermarks.equals(voiceSendDeps.applyPeerWatermarks) && this.dtoToEntity.equals(voiceSendDeps.dtoToEntity) && this.markMessageFailed.equals(voiceSendDeps.markMessageFailed) && this.c2cSendErrorMessageRes.equals(voiceSendDeps.c2cSendErrorMessageRes) && this.isInsufficientDiamondsError.equals(voiceSendDeps.isInsufficientDiamondsError) && this.onInsufficientDiamonds.equals(voiceSendDeps.onInsufficientDiamonds)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines the field hashes with repeated multiply-by-31 steps, starting from context and
        // scope, then adds 3 from Integer.hashCode(3). Objects equal under equals hash the same,
        // since both methods read the same 19 fields.
        return Integer.hashCode(3) + ((this.onInsufficientDiamonds.hashCode() + ((this.isInsufficientDiamondsError.hashCode() + ((this.c2cSendErrorMessageRes.hashCode() + ((this.markMessageFailed.hashCode() + ((this.dtoToEntity.hashCode() + ((this.applyPeerWatermarks.hashCode() + ((this.mergeServerMessages.hashCode() + ((this.uploadFileToR2.hashCode() + ((this.renderMessages.hashCode() + ((this.requestScrollToBottom.hashCode() + ((this.sortLocalMessages.hashCode() + ((this.pendingOutgoingTempIds.hashCode() + ((this.localMessages.hashCode() + ((this.myAvatarUrl.hashCode() + ((this.chatDb.hashCode() + ((this.chatApi.hashCode() + ((this.peerUserId.hashCode() + (this.context.hashCode() * 31 + this.scope.hashCode()) * 31) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    /**
     * Lists every field after the shared Deps( prefix; a null field appears as null because
     * append(Object) goes through String.valueOf.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Deps(context=");
        sb.append(this.context);
        sb.append(", scope=");
        sb.append(this.scope);
        sb.append(", peerUserId=");
        sb.append(this.peerUserId);
        sb.append(", chatApi=");
        sb.append(this.chatApi);
        sb.append(", chatDb=");
        sb.append(this.chatDb);
        sb.append(", myAvatarUrl=");
        sb.append(this.myAvatarUrl);
        sb.append(", localMessages=");
        sb.append(this.localMessages);
        sb.append(", pendingOutgoingTempIds=");
        sb.append(this.pendingOutgoingTempIds);
        sb.append(", sortLocalMessages=");
        sb.append(this.sortLocalMessages);
        sb.append(", requestScrollToBottom=");
        sb.append(this.requestScrollToBottom);
        sb.append(", renderMessages=");
        sb.append(this.renderMessages);
        sb.append(", uploadFileToR2=");
        sb.append(this.uploadFileToR2);
        sb.append(", mergeServerMessages=");
        sb.append(this.mergeServerMessages);
        sb.append(", applyPeerWatermarks=");
        sb.append(this.applyPeerWatermarks);
        sb.append(", dtoToEntity=");
        sb.append(this.dtoToEntity);
        sb.append(", markMessageFailed=");
        sb.append(this.markMessageFailed);
        sb.append(", c2cSendErrorMessageRes=");
        sb.append(this.c2cSendErrorMessageRes);
        sb.append(", isInsufficientDiamondsError=");
        sb.append(this.isInsufficientDiamondsError);
        sb.append(", onInsufficientDiamonds=");
        sb.append(this.onInsufficientDiamonds);
        // messageTypeVoice=3 is a printed constant, not a field, matching the 3 that hashCode
        // adds; it distinguishes this output from MessageSendDeps, which prints
        // messageTypeImage=2.
        sb.append(", messageTypeVoice=");
        sb.append(3);
        sb.append(')');
        return sb.toString();
    }
}
