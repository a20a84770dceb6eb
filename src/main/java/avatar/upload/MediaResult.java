package avatar.upload;

/**
 * A state of the media pick with its result: LoadedState or RangeState.
 */
public abstract class MediaResult {
}
