/*
 * MediaResult variant without fields, offered as a single static INSTANCE.
 */
package avatar.upload;

public final class ReadyState extends MediaMessage {
    public static final ReadyState INSTANCE = new ReadyState();
}
