package avatar.upload;

/**
 * A state of the media pick without data: EmptyState, ReadyState, CancelledState or FailedState. The
 * image encoder throws the last three as its rejections (not animated, unreadable, too large).
 */
public abstract class MediaMessage extends Exception {
}
