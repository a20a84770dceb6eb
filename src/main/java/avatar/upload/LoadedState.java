/*
 * MediaResult variant that carries one GifData value, stored as given.
 */
package avatar.upload;

public final class LoadedState extends MediaResult {
    public final GifData data;

    public LoadedState(GifData data) {
        this.data = data;
    }
}
