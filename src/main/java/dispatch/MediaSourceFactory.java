/*
 * Builds a media source for a media item. The activity-change and helper-event hooks are optional
 * and do nothing by default.
 */
package dispatch;

import app.media.VoiceMediaHelper;
import app.timeline.MediaItem;

public interface MediaSourceFactory {
    default void onActiveChanged(boolean active) {
    }

    default void onEvent(VoiceMediaHelper voiceMediaHelper) {
    }

    MediaSource createSource(MediaItem mediaItem);
}
