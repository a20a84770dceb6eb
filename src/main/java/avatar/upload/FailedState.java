/*
 * Field-less MediaMessage variant exposed as one static INSTANCE object.
 */
package avatar.upload;

public final class FailedState extends MediaMessage {
    public static final FailedState INSTANCE = new FailedState();
}
