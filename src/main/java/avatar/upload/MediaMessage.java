package avatar.upload;

/**
 * A state of the media pick without data: EmptyState, ReadyState, CancelledState or FailedState.
 */
public abstract class MediaMessage {
}
