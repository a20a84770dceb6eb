/*
 * Carries a single ChatScreenDeps reference in a final field set once by the constructor.
 */
package app.chat.c2c;

public final class ChatScreenDepsHolder {
    public final ChatScreenDeps deps;

    public ChatScreenDepsHolder(ChatScreenDeps deps) {
        this.deps = deps;
    }
}
