/*
 * Keeps one VoiceSendDeps reference in a final field and nothing else.
 */
package app.chat.media;

public final class MessageSendDepsHolder {
    public final VoiceSendDeps deps;

    public MessageSendDepsHolder(VoiceSendDeps voiceSendDeps) {
        this.deps = voiceSendDeps;
    }
}
