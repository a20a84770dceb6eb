/*
 * Wraps one ChatScreenDeps in a final field, with no equals, hashCode or toString of its own.
 */
package app.cytenia;

public final class ChatScreenDepsHolder {

    public final ChatScreenDeps deps;

    public ChatScreenDepsHolder(ChatScreenDeps deps) {
        this.deps = deps;
    }
}
