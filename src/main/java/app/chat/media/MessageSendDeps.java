/*
 * Holds, as one immutable value, a context, a lifecycle coroutine scope, a content resolver, a
 * chat API, a chat database and a set of callback objects. It has value semantics: equals,
 * hashCode and toString cover every field, and hashCode and toString also include the constant 2,
 * printed as messageTypeImage. The callbacks are only stored and compared here; nothing in this
 * class calls them.
 */
package app.chat.media;

import android.content.ContentResolver;
import android.content.Context;

import com.solvifen.app.core.chatdb.ChatDatabase;

import app.chat2.ChatMediaUploader;
import app.chat2.ChatMessageHandler;
import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesProvider;
import app.chat2.FileUploadCoroutine;
import app.chat2.ResultMapper;
import app.network.C2CChatApi;

public final class MessageSendDeps {
    public final Context context;
    /**
     * A LifecycleCoroutineScope is cancelled when its lifecycle is destroyed, so work launched in
     * it does not outlive that owner.
     */
    public final androidx.lifecycle.LifecycleCoroutineScope scope;

    public final ContentResolver contentResolver;
    /**
     * peerUserId through onInsufficientDiamonds are held as ChatMessagesProvider,
     * ChatMediaUploader, FileUploadCoroutine, ChatMessagesCallback, ChatMessageHandler or
     * ResultMapper instances; their behaviour lives in those types, and this class only stores and
     * compares them.
     */
    public final ChatMessagesProvider peerUserId;
    public final C2CChatApi chatApi;
    public final ChatDatabase chatDb;
    public final ChatMessagesProvider myAvatarUrl;
    public final ChatMessagesProvider localMessages;
    public final ChatMessagesProvider pendingOutgoingTempIds;
    public final ChatMessagesProvider sortLocalMessages;
    public final ChatMessagesProvider requestScrollToBottom;
    public final ChatMessagesProvider renderMessages;
    public final ChatMediaUploader copyUriToTempFile;
    public final FileUploadCoroutine uploadFileToR2;
    public final ChatMessagesCallback mergeServerMessages;
    public final ChatMessagesCallback applyPeerWatermarks;
    public final ChatMessagesCallback dtoToEntity;
    public final ChatMessageHandler markMessageFailed;
    public final ResultMapper c2cSendErrorMessageRes;
    public final ResultMapper isInsufficientDiamondsError;
    public final ChatMessagesProvider onInsufficientDiamonds;

    /**
     * Assigns each argument to its field with no null checks or copies. Because equals and
     * hashCode dereference every field, a null argument makes them throw NullPointerException
     * later. Many consecutive parameters share a type, such as the ChatMessagesProvider run from
     * myAvatarUrl to renderMessages, so swapping two of them still compiles.
     */
    public MessageSendDeps(Context context, ContentResolver contentResolver, androidx.lifecycle.LifecycleCoroutineScope scope, ChatMessagesProvider peerUserId, C2CChatApi chatApi, ChatDatabase chatDb, ChatMessagesProvider myAvatarUrl, ChatMessagesProvider localMessages, ChatMessagesProvider pendingOutgoingTempIds, ChatMessagesProvider sortLocalMessages, ChatMessagesProvider requestScrollToBottom, ChatMessagesProvider renderMessages, ChatMediaUploader copyUriToTempFile, FileUploadCoroutine uploadFileToR2, ChatMessagesCallback mergeServerMessages, ChatMessagesCallback applyPeerWatermarks, ChatMessagesCallback dtoToEntity, ChatMessageHandler markMessageFailed, ResultMapper c2cSendErrorMessageRes, ResultMapper isInsufficientDiamondsError, ChatMessagesProvider onInsufficientDiamonds) {
        this.context = context;
        this.contentResolver = contentResolver;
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
        this.copyUriToTempFile = copyUriToTempFile;
        this.uploadFileToR2 = uploadFileToR2;
        this.mergeServerMessages = mergeServerMessages;
        this.applyPeerWatermarks = applyPeerWatermarks;
        this.dtoToEntity = dtoToEntity;
        this.markMessageFailed = markMessageFailed;
        this.c2cSendErrorMessageRes = c2cSendErrorMessageRes;
        this.isInsufficientDiamondsError = isInsufficientDiamondsError;
        this.onInsufficientDiamonds = onInsufficientDiamonds;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        // The same reference short-circuits to true without comparing any field.
        if (this != obj) {
            // instanceof is false for null and for any other class, including VoiceSendDeps, so
            // those cases return false.
            if (obj instanceof MessageSendDeps) {
                MessageSendDeps messageSendDeps = (MessageSendDeps) obj;
                // Compares all 21 fields with equals in constructor-parameter order; the && chain
                // stops at the first mismatch, so later fields are not evaluated.
                if (this.context.equals(messageSendDeps.context) && this.contentResolver.equals(messageSendDeps.contentResolver) && this.scope.equals(messageSendDeps.scope) && this.peerUserId.equals(messageSendDeps.peerUserId) && this.chatApi.equals(messageSendDeps.chatApi) && this.chatDb.equals(messageSendDeps.chatDb) && this.myAvatarUrl.equals(messageSendDeps.myAvatarUrl) && this.localMessages.equals(messageSendDeps.localMessages) && this.pendingOutgoingTempIds.equals(messageSendDeps.pendingOutgoingTempIds) && this.sortLocalMessages.equals(messageSendDeps.sortLocalMessages) && this.requestScrollToBottom.equals(messageSendDeps.requestScrollToBottom) && this.renderMessages.equals(messageSendDeps.renderMessages) && this.copyUriToTempFile.equals(messageSendDeps.copyUriToTempFile) && this.uploadFileToR2.equals(messageSendDeps.uploadFileToR2) && this.mergeServerMessages.equals(messageSendDeps.mergeServerMessages) && this.applyPeerWatermarks.equals(messageSendDeps.applyPeerWatermarks) && this.dtoToEntity.equals(messageSendDeps.dtoToEntity) && this.markMessageFailed.equals(messageSendDeps.markMessageFailed) && this.c2cSendErrorMessageRes.equals(messageSendDeps.c2cSendErrorMessageRes) && this.isInsufficientDiamondsError.equals(messageSendDeps.isInsufficientDiamondsError) && this.onInsufficientDiamonds.equals(messageSendDeps.onInsufficientDiamonds)) {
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
        // Folds each field's hash into a running total through repeated multiply-by-31 steps, then
        // adds Integer.hashCode(2), which is 2. Instances equal under equals hash the same, since
        // both methods read exactly the same fields. Int overflow simply wraps around.
        return Integer.hashCode(2) + ((this.onInsufficientDiamonds.hashCode() + ((this.isInsufficientDiamondsError.hashCode() + ((this.c2cSendErrorMessageRes.hashCode() + ((this.markMessageFailed.hashCode() + ((this.dtoToEntity.hashCode() + ((this.applyPeerWatermarks.hashCode() + ((this.mergeServerMessages.hashCode() + ((this.uploadFileToR2.hashCode() + ((this.copyUriToTempFile.hashCode() + ((this.renderMessages.hashCode() + ((this.requestScrollToBottom.hashCode() + ((this.sortLocalMessages.hashCode() + ((this.pendingOutgoingTempIds.hashCode() + ((this.localMessages.hashCode() + ((this.myAvatarUrl.hashCode() + ((this.chatDb.hashCode() + ((this.chatApi.hashCode() + ((this.peerUserId.hashCode() + ((this.contentResolver.hashCode() + (this.context.hashCode() * 31)) * 31 + this.scope.hashCode()) * 31) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    /**
     * Prints the fields in constructor order under the prefix Deps(, the same prefix VoiceSendDeps
     * uses; the trailing messageTypeImage=2 entry is what tells the two outputs apart.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("Deps(context=");
        // StringBuilder.append(Object) goes through String.valueOf, so a null field prints as null
        // here instead of throwing.
        sb.append(this.context);
        sb.append(", contentResolver=");
        sb.append(this.contentResolver);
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
        sb.append(", copyUriToTempFile=");
        sb.append(this.copyUriToTempFile);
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
        // messageTypeImage is not a field: the literal 2 is appended, the same constant that
        // hashCode adds.
        sb.append(", messageTypeImage=");
        sb.append(2);
        sb.append(')');
        return sb.toString();
    }
}
