/*
 * Holds the fixed set of collaborators a voice-room feature is built with: an Android context, a
 * lifecycle-bound coroutine scope, the API client, and suppliers, field references and handlers
 * from the chat package. It behaves as a value: two instances are equal when every field is equal,
 * and hashCode and toString cover the same eleven fields. All fields are final and set once in the
 * constructor, so an instance never changes after creation.
 */
package app.voice.deps;

import android.content.Context;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.chat2.ChatActivityFieldRef;
import app.chat2.ChatMessageHandler;
import app.chat2.ChatMessagesCallback;
import app.chat2.ChatMessagesSupplier;
import app.network.LantaRenApi;


public final class LantaRenDeps {
    public final Context context;
    public final LifecycleCoroutineScope scope;
    public final LantaRenApi voiceApi;
    public final ChatMessagesSupplier peerUserId;
    public final ChatActivityFieldRef peerCurrentRoomId;
    public final ChatActivityFieldRef peerCurrentRoomHasPassword;
    public final ChatMessagesSupplier supportFragmentManager;
    public final ChatMessageHandler startLantaRen;
    public final ChatMessagesCallback startLantaRenWithPassword;
    public final ChatMessagesSupplier peerName;
    public final ChatMessagesSupplier peerAvatar;

    /**
     * No argument is checked for null here, but equals and hashCode call a method on every field,
     * so a null argument later throws NullPointerException in those methods.
     */
    public LantaRenDeps(
            Context context,
            LifecycleCoroutineScope scope,
            LantaRenApi voiceApi,
            ChatMessagesSupplier peerUserId,
            ChatActivityFieldRef peerCurrentRoomId,
            ChatActivityFieldRef peerCurrentRoomHasPassword,
            ChatMessagesSupplier supportFragmentManager,
            ChatMessageHandler startLantaRen,
            ChatMessagesCallback startLantaRenWithPassword,
            ChatMessagesSupplier peerName,
            ChatMessagesSupplier peerAvatar
    ) {


        this.context = context;
        this.scope = scope;
        this.voiceApi = voiceApi;
        this.peerUserId = peerUserId;
        this.peerCurrentRoomId = peerCurrentRoomId;
        this.peerCurrentRoomHasPassword = peerCurrentRoomHasPassword;
        this.supportFragmentManager = supportFragmentManager;
        this.startLantaRen = startLantaRen;
        this.startLantaRenWithPassword = startLantaRenWithPassword;
        this.peerName = peerName;
        this.peerAvatar = peerAvatar;
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity returns true at once; otherwise the other object must be a LantaRenDeps and all
        // eleven fields must match by equals, checked in declaration order and stopping at the
        // first mismatch.
        if (this != obj) {
            if (obj instanceof LantaRenDeps) {
                LantaRenDeps deps = (LantaRenDeps) obj;
                Context context = deps.context;
                if (this.context.equals(context) && this.scope.equals(deps.scope) && this.voiceApi.equals(deps.voiceApi) && this.peerUserId.equals(deps.peerUserId) && this.peerCurrentRoomId.equals(deps.peerCurrentRoomId) && this.peerCurrentRoomHasPassword.equals(deps.peerCurrentRoomHasPassword) && this.supportFragmentManager.equals(deps.supportFragmentManager) && this.startLantaRen.equals(deps.startLantaRen) && this.startLantaRenWithPassword.equals(deps.startLantaRenWithPassword) && this.peerName.equals(deps.peerName) && this.peerAvatar.equals(deps.peerAvatar)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the field hashes with multiplier 31 in declaration order, starting from context
        // and ending with peerAvatar; for context hashing to 1 and scope to 2 the first step gives
        // 1*31+2 = 33. Overflow wraps silently, as int arithmetic does.
        return this.peerAvatar.hashCode() + ((this.peerName.hashCode() + ((this.startLantaRenWithPassword.hashCode() + ((this.startLantaRen.hashCode() + ((this.supportFragmentManager.hashCode() + ((this.peerCurrentRoomHasPassword.hashCode() + ((this.peerCurrentRoomId.hashCode() + ((this.peerUserId.hashCode() + ((this.voiceApi.hashCode() + (this.context.hashCode() * 31 + this.scope.hashCode()) * 31) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The text begins with Deps( rather than the class name, so searches in logs must use that
        // prefix.
        return "Deps(context=" + this.context + ", scope=" + this.scope + ", voiceApi=" + this.voiceApi + ", peerUserId=" + this.peerUserId + ", peerCurrentRoomId=" + this.peerCurrentRoomId + ", peerCurrentRoomHasPassword=" + this.peerCurrentRoomHasPassword + ", supportFragmentManager=" + this.supportFragmentManager + ", startLantaRen=" + this.startLantaRen + ", startLantaRenWithPassword=" + this.startLantaRenWithPassword + ", peerName=" + this.peerName + ", peerAvatar=" + this.peerAvatar + ")";
    }
}
