/*
 * Single shared MediaMessage instance with no fields of its own.
 */
package avatar.upload;

public final class CancelledState extends MediaMessage {
    public static final CancelledState INSTANCE = new CancelledState();
}
