package app.chat.model;

/**
 * The key of one chat thread; C2CThreadKey is the one-to-one thread's key.
 */
public interface ThreadKey {
}
