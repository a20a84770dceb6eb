/*
 * Media source wrapper that exposes a masking timeline before its child source reports one, then
 * swaps in each new timeline while keeping the chosen window and period uids. A period requested
 * before the first timeline is held as pendingPeriod and created on the child once that timeline
 * arrives. The child is prepared either in prepareSource or, in lazy mode, on the first
 * createPeriod. Progress is tracked by timelineSet, prepared and hasRealTimeline: resetState
 * clears the first two, while hasRealTimeline stays set once any timeline has been received or an
 * initial one was given.
 */
package dispatch;

import android.util.Pair;

import app.dispatch.GlUtils;
import app.media.alloc.Allocator;
import app.timeline.ForwardingTimeline;
import app.timeline.MediaItem;
import app.timeline.PeriodWindow;
import app.timeline.Timeline;
import app.timeline.Window;

public final class MaskingMediaSource extends AbstractMediaSource {
    /**
     * Scratch objects that timeline queries refill; their contents are valid only right after the
     * call that filled them.
     */
    public final Window window;
    public final PeriodWindow period;
    /**
     * Once true, each later timeline keeps the current window and period uids instead of taking
     * new ones.
     */
    public boolean hasRealTimeline;
    /**
     * Lazy only when requested and when the child supports it; preparation then waits for the
     * first period request.
     */
    public final boolean lazy;
    /**
     * Period requested before any timeline was set; it is cleared when released, and a later
     * request before the first timeline replaces it.
     */
    public MaskingMediaPeriod pendingPeriod;
    public boolean prepared;
    public MaskingTimeline timeline;
    /**
     * Set by the first onSourceTimelineChanged; until then createPeriod defers period creation.
     */
    public boolean timelineSet;

    public MaskingMediaSource(MediaSource mediaSource, boolean useLazyPreparation) {
        super(mediaSource);
        this.lazy = useLazyPreparation && mediaSource.canPrepareLazily();
        this.window = new Window();
        this.period = new PeriodWindow();
        Timeline initialTimeline = mediaSource.getInitialTimeline();
        // An initial timeline from the child is wrapped with null uids, so createPeriod and
        // correctPeriodId leave period uids unchanged.
        if (initialTimeline != null) {
            this.timeline = new MaskingTimeline(initialTimeline, null, null);
            this.hasRealTimeline = true;
        } else {
            // With no initial timeline, a single-period timeline is built from the media item and
            // tagged with the placeholder window and period uids.
            MediaItem mediaItem = mediaSource.getMediaItem();
            Object windowUid = Window.PLACEHOLDER_UID;
            Object periodUid = MaskingTimeline.PLACEHOLDER_PERIOD_UID;
            this.timeline = new MaskingTimeline(new SinglePeriodTimeline(mediaItem), windowUid, periodUid);
        }
    }

    @Override
    public void prepareSource() {
        // In lazy mode preparation is left to createPeriod. Otherwise prepared is set here so
        // createPeriod does not prepare the child a second time.
        if (!this.lazy) {
            this.prepared = true;
            prepareChildSource();
        }
    }

    @Override
    public MaskingMediaPeriod createPeriod(MediaPeriodId mediaPeriodId, Allocator allocator, long positionUs) {
        MaskingMediaPeriod maskingMediaPeriod = new MaskingMediaPeriod(mediaPeriodId, allocator, positionUs);
        // Each new period must not already have a child source; it gets this wrapper's child.
        GlUtils.checkState(maskingMediaPeriod.mediaSource == null);
        maskingMediaPeriod.mediaSource = this.childSource;
        if (this.timelineSet) {
            Object timelinePeriodUid = this.timeline.periodUid;
            Object requestedPeriodUid = mediaPeriodId.periodUid;
            // Once a timeline is set, the period is created at once. A request for
            // PLACEHOLDER_PERIOD_UID is rewritten to the timeline's stored uid, so with a stored
            // uid X it becomes X; any other uid, or a null stored uid, passes through unchanged.
            maskingMediaPeriod.createPeriod(mediaPeriodId.withPeriodUid((timelinePeriodUid == null || !requestedPeriodUid.equals(MaskingTimeline.PLACEHOLDER_PERIOD_UID)) ? requestedPeriodUid : this.timeline.periodUid));
        } else {
            // Before the first timeline the period waits here, and the child is prepared now if
            // prepareSource skipped that step.
            this.pendingPeriod = maskingMediaPeriod;
            if (!this.prepared) {
                this.prepared = true;
                prepareChildSource();
            }
        }
        return maskingMediaPeriod;
    }

    // Clamps the pending period's position to the period duration; false if the period is unknown.
    public final boolean updatePendingPeriodPosition(long positionUs) {
        // Requires a non-null pendingPeriod; both callers check for one before calling.
        MaskingMediaPeriod maskingMediaPeriod = this.pendingPeriod;
        int periodIndex = this.timeline.getIndexOfPeriod(maskingMediaPeriod.id.periodUid);
        if (periodIndex == -1) {
            return false;
        }
        MaskingTimeline maskingTimeline = this.timeline;
        PeriodWindow periodWindow = this.period;
        maskingTimeline.getPeriod(periodIndex, periodWindow, false);
        long durationUs = periodWindow.durationUs;
        // A duration equal to this exact constant skips clamping. Otherwise a position at or past
        // the end becomes duration minus 1, floored at 0: duration 5000000 with position 7000000
        // gives 4999999, and duration 0 gives 0.
        if (durationUs != -9223372036854775807L && positionUs >= durationUs) {
            positionUs = Math.max(0L, durationUs - 1);
        }
        maskingMediaPeriod.preparePositionOverrideUs = positionUs;
        return true;
    }

    @Override
    public void releaseSource() {
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        MaskingMediaPeriod maskingMediaPeriod = (MaskingMediaPeriod) mediaPeriod;
        // A period whose inner mediaPeriod is still null has nothing to release on the child.
        if (maskingMediaPeriod.mediaPeriod != null) {
            MediaSource mediaSource = maskingMediaPeriod.mediaSource;
            // getClass() acts as a null check and throws if the period has no child source.
            mediaSource.getClass();
            mediaSource.releasePeriod(maskingMediaPeriod.mediaPeriod);
        }
        // Clearing pendingPeriod stops a later timeline change from creating a period that was
        // already released.
        if (mediaPeriod == this.pendingPeriod) {
            this.pendingPeriod = null;
        }
    }

    @Override
    public void resetState() {
        // Clearing both flags makes the next period request prepare the child again and wait for a
        // new timeline; hasRealTimeline and the current timeline are kept.
        this.timelineSet = false;
        this.prepared = false;
        super.resetState();
    }

    @Override
    public void setSourceInfo(MediaItem mediaItem) {
        // With a real timeline, the content is wrapped in a ForwardingTimeline that carries the
        // new media item, and the old uids are kept. Otherwise the placeholder timeline is rebuilt
        // from the new item.
        if (this.hasRealTimeline) {
            MaskingTimeline maskingTimeline = this.timeline;
            ForwardingTimeline forwardingTimeline = new ForwardingTimeline(this.timeline.timeline, mediaItem);
            this.timeline = new MaskingTimeline(forwardingTimeline, maskingTimeline.windowUid, maskingTimeline.periodUid);
        } else {
            this.timeline = new MaskingTimeline(new SinglePeriodTimeline(mediaItem), Window.PLACEHOLDER_UID, MaskingTimeline.PLACEHOLDER_PERIOD_UID);
        }
        this.childSource.setSourceInfo(mediaItem);
    }

    @Override
    public MediaPeriodId correctPeriodId(MediaPeriodId mediaPeriodId) {
        Object periodUid = mediaPeriodId.periodUid;
        Object timelinePeriodUid = this.timeline.periodUid;
        // Maps the timeline's stored period uid back to PLACEHOLDER_PERIOD_UID, the reverse of the
        // rewrite in createPeriod: a stored uid X becomes the placeholder, other uids pass
        // unchanged, and a null stored uid changes nothing.
        if (timelinePeriodUid != null && timelinePeriodUid.equals(periodUid)) {
            periodUid = MaskingTimeline.PLACEHOLDER_PERIOD_UID;
        }
        return mediaPeriodId.withPeriodUid(periodUid);
    }

    @Override
    public void onSourceTimelineChanged(Timeline timeline) {
        MediaPeriodId correctedId;
        // After the first timeline, each new one only replaces the content and keeps the uids. A
        // pending period has its position clamped again to the new durations but is not created
        // here.
        if (this.timelineSet) {
            MaskingTimeline maskingTimeline = this.timeline;
            this.timeline = new MaskingTimeline(timeline, maskingTimeline.windowUid, maskingTimeline.periodUid);
            MaskingMediaPeriod maskingMediaPeriod = this.pendingPeriod;
            if (maskingMediaPeriod != null) {
                updatePendingPeriodPosition(maskingMediaPeriod.preparePositionOverrideUs);
            }
            correctedId = null;
        } else if (timeline.isEmpty()) {
            if (this.hasRealTimeline) {
                MaskingTimeline maskingTimeline2 = this.timeline;
                this.timeline = new MaskingTimeline(timeline, maskingTimeline2.windowUid, maskingTimeline2.periodUid);
            } else {
                Object windowUid = Window.PLACEHOLDER_UID;
                Object periodUid = MaskingTimeline.PLACEHOLDER_PERIOD_UID;
                this.timeline = new MaskingTimeline(timeline, windowUid, periodUid);
            }
            correctedId = null;
        } else {
            // First non-empty timeline: the start position begins as window 0's default position.
            Window window = this.window;
            timeline.getWindow(0, window);
            long defaultPositionUs = window.defaultPositionUs;
            Object windowUid = window.uid;
            MaskingMediaPeriod maskingMediaPeriod2 = this.pendingPeriod;
            long startPositionUs = defaultPositionUs;
            // For a pending period, its requested position becomes a window position by adding the
            // old period's offset in the window. If that sum equals the old window's default
            // position, the new timeline's default is used instead. For example, offset 0, request
            // 0 and old default 0 give the new default, while a request of 3000000 stays 3000000.
            if (maskingMediaPeriod2 != null) {
                MaskingTimeline maskingTimeline3 = this.timeline;
                Object pendingPeriodUid = maskingMediaPeriod2.id.periodUid;
                PeriodWindow periodWindow = this.period;
                maskingTimeline3.getPeriodByUid(pendingPeriodUid, periodWindow);
                long positionInWindowUs = periodWindow.positionInWindowUs;
                long preparePositionUs = maskingMediaPeriod2.preparePositionUs;
                long windowPositionUs = positionInWindowUs + preparePositionUs;
                this.timeline.fillWindow(0, window, 0L);
                startPositionUs = windowPositionUs == window.defaultPositionUs ? defaultPositionUs : windowPositionUs;
            }
            // Resolves the start position into a period uid and a position inside that period in
            // the new timeline.
            Pair periodPosition = timeline.getPeriodPositionUs(this.window, this.period, 0, startPositionUs);
            Object periodUid = periodPosition.first;
            long longValue = ((Long) periodPosition.second).longValue();
            // With a real timeline seen earlier, the old uids are kept. Otherwise the new window 0
            // uid and the resolved period uid are recorded.
            if (this.hasRealTimeline) {
                MaskingTimeline maskingTimeline4 = this.timeline;
                this.timeline = new MaskingTimeline(timeline, maskingTimeline4.windowUid, maskingTimeline4.periodUid);
            } else {
                this.timeline = new MaskingTimeline(timeline, windowUid, periodUid);
            }
            MaskingMediaPeriod maskingMediaPeriod3 = this.pendingPeriod;
            // A pending period gets a corrected id only when updatePendingPeriodPosition finds its
            // period and clamps the position. Its uid is then rewritten in the same way as in
            // createPeriod.
            if (maskingMediaPeriod3 == null || !updatePendingPeriodPosition(longValue)) {
                correctedId = null;
            } else {
                MediaPeriodId mediaPeriodId = maskingMediaPeriod3.id;
                Object requestedPeriodUid = mediaPeriodId.periodUid;
                Object timelinePeriodUid = this.timeline.periodUid;
                if (timelinePeriodUid == null || !requestedPeriodUid.equals(MaskingTimeline.PLACEHOLDER_PERIOD_UID)) {
                    timelinePeriodUid = requestedPeriodUid;
                }
                correctedId = mediaPeriodId.withPeriodUid(timelinePeriodUid);
            }
        }
        // Every path marks the timeline as real and set before it is published. The pending period
        // is created afterwards, and only in the first non-empty timeline case.
        this.hasRealTimeline = true;
        this.timelineSet = true;
        refreshSourceInfo(this.timeline);
        if (correctedId != null) {
            MaskingMediaPeriod maskingMediaPeriod4 = this.pendingPeriod;
            maskingMediaPeriod4.getClass();
            maskingMediaPeriod4.createPeriod(correctedId);
        }
    }
}
