package avatar.upload;

/**
 * A state of the media pick with its result: LoadedState or RangeState.
 */
public abstract class MediaResult {
    /** What the background picker offers for every claim kind but GIF (2); a picked GIF is then refused with Messages.wrongKind. */
    public static final String[] imageMimeTypes = {"image/*"};
}
