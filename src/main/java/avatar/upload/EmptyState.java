/*
 * Data-free MediaMessage variant, used through its one shared INSTANCE.
 */
package avatar.upload;

public final class EmptyState extends MediaMessage {
    public static final EmptyState INSTANCE = new EmptyState();
}
