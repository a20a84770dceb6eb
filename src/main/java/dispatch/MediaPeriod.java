/*
 * Contract for one playable period: prepare it with a caller that receives callbacks, select
 * tracks and streams, seek, read discontinuities, and discard buffered data before a position.
 */
package dispatch;

import app.media.track.TrackSelection;
import app.timeline.SeekParameters;

public interface MediaPeriod extends LoadingCallback {
    void discardBuffer(long positionUs);

    TrackGroupArray getTrackGroups();

    void maybeThrowPrepareError();

    void prepare(MediaSourceCaller callback, long positionUs);

    long readDiscontinuity();

    long seekTo(long positionUs, SeekParameters seekParameters);

    long seekToUs(long positionUs);

    long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs);
}
