/*
 * Joins thumbRequest and fullRequest into one Request reported to an optional parent coordinator,
 * changing state under the shared lock. thumbRequest's state stands for the whole: it alone makes
 * isRunning, isComplete and isCleared true, and only its success or failure is passed to the
 * parent. fullRequest starts first in begin(), is cleared when thumbRequest succeeds before it
 * completes, and may set its image only until thumbRequest succeeds.
 */
package app.request2;

import app.common.ToStringHelper;

// Coordinates two priority tiers (thumbnail and full) sharing one logical request.
public final class ThumbnailCoordinator implements RequestCoordinator, Request {

    /**
     * Held as Object and cast to RequestCoordinator where used. Null makes this coordinator the
     * root and lets every parent check pass.
     */
    public final Object parent;
    /**
     * Supplied by the caller and synchronized on by the methods that read or change state;
     * isEquivalentTo reads the children without it.
     */
    public final Object lock;
    public volatile Request fullRequest;
    public volatile SingleRequest thumbRequest;
    /**
     * States used here: 1 running (set by begin), 2 paused, 3 cleared (initial and after clear), 4
     * succeeded, 5 failed.
     */
    public int thumbState = 3;
    public int fullState = 3;
    public boolean isRestarting;

    public ThumbnailCoordinator(Object lock, RequestCoordinator parent) {
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public final boolean isAnyResourceSet() {
        boolean z;
        synchronized (this.lock) {
            z = this.fullRequest.isAnyResourceSet() || this.thumbRequest.isAnyResourceSet();
        }
        return z;
    }

    @Override
    public final boolean canNotifyStatusChanged(Request request) {
        boolean z;
        synchronized (this.lock) {
            Object obj = this.parent;
            // Status changes are allowed only for thumbRequest, and only while neither child has a
            // resource set.
            z = (obj == null || ((RequestCoordinator) obj).canNotifyStatusChanged(this)) && request.equals(this.thumbRequest) && !isAnyResourceSet();
        }
        return z;
    }

    @Override
    public final void onRequestFailed(Request request) {
        synchronized (this.lock) {
            // Only thumbRequest's failure reaches the parent; a fullRequest failure just records
            // state 5.
            if (request.equals(this.thumbRequest)) {
                this.thumbState = 5;
                Object obj = this.parent;
                if (obj != null) {
                    ((RequestCoordinator) obj).onRequestFailed(this);
                }
            } else {
                this.fullState = 5;
            }
        }
    }

    @Override
    public final void clear() {
        synchronized (this.lock) {
            this.isRestarting = false;
            this.thumbState = 3;
            this.fullState = 3;
            this.fullRequest.clear();
            this.thumbRequest.clear();
        }
    }

    @Override
    public final boolean canSetImage(Request request) {
        boolean z;
        synchronized (this.lock) {
            Object obj = this.parent;
            // thumbRequest may always set its image if the parent allows; fullRequest may do so
            // only until thumbRequest reaches state 4.
            z = (obj == null || ((RequestCoordinator) obj).canSetImage(this)) && (request.equals(this.thumbRequest) || this.thumbState != 4);
        }
        return z;
    }

    @Override
    public final boolean isCleared() {
        boolean z;
        synchronized (this.lock) {
            z = this.thumbState == 3;
        }
        return z;
    }

    @Override
    public final RequestCoordinator getRoot() {
        RequestCoordinator root;
        synchronized (this.lock) {
            Object obj = this.parent;
            root = obj != null ? ((RequestCoordinator) obj).getRoot() : this;
        }
        return root;
    }

    @Override
    public final boolean isEquivalentTo(Request request) {
        // Two coordinators match when both child pairs are equivalent, with a null child matching
        // only another null.
        if (!(request instanceof ThumbnailCoordinator)) {
            return false;
        }
        ThumbnailCoordinator thumbnailCoordinator = (ThumbnailCoordinator) request;
        Request request2 = this.thumbRequest;
        Request request3 = thumbnailCoordinator.thumbRequest;
        if (request2 == null ? request3 == null : request2.isEquivalentTo(request3)) {
            Request request4 = this.fullRequest;
            Request request5 = thumbnailCoordinator.fullRequest;
            if (request4 == null ? request5 == null : request4.isEquivalentTo(request5)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void begin() {
        synchronized (this.lock) {
            // isRestarting is checked again before thumbRequest starts. A clear() run from inside
            // fullRequest.begin(), on this thread under the same lock, resets it and keeps
            // thumbRequest from starting.
            this.isRestarting = true;
            try {
                // fullRequest is skipped once thumbRequest has succeeded or while fullRequest is
                // already running.
                if (this.thumbState != 4 && this.fullState != 1) {
                    this.fullState = 1;
                    this.fullRequest.begin();
                }
                if (this.isRestarting && this.thumbState != 1) {
                    this.thumbState = 1;
                    this.thumbRequest.begin();
                }
            } finally {
                this.isRestarting = false;
            }
        }
    }

    @Override
    public final boolean canNotifyCleared(Request request) {
        boolean z;
        synchronized (this.lock) {
            Object obj = this.parent;
            // A paused thumbRequest, in state 2, cannot notify that it was cleared.
            z = (obj == null || ((RequestCoordinator) obj).canNotifyCleared(this)) && request.equals(this.thumbRequest) && this.thumbState != 2;
        }
        return z;
    }

    @Override
    public final boolean isComplete() {
        boolean z;
        synchronized (this.lock) {
            z = this.thumbState == 4;
        }
        return z;
    }

    @Override
    public final void onRequestSuccess(Request request) {
        synchronized (this.lock) {
            if (request.equals(this.fullRequest)) {
                this.fullState = 4;
            } else {
                this.thumbState = 4;
                Object obj = this.parent;
                if (obj != null) {
                    ((RequestCoordinator) obj).onRequestSuccess(this);
                }
                // Once thumbRequest succeeds, a fullRequest that ToStringHelper does not report as
                // complete is cleared.
                if (!ToStringHelper.isComplete(this.fullState)) {
                    this.fullRequest.clear();
                }
            }
        }
    }

    @Override
    public final void pause() {
        synchronized (this.lock) {
            // Children that ToStringHelper reports as complete keep their state; the rest are
            // marked 2 and paused.
            if (!ToStringHelper.isComplete(this.fullState)) {
                this.fullState = 2;
                this.fullRequest.pause();
            }
            if (!ToStringHelper.isComplete(this.thumbState)) {
                this.thumbState = 2;
                this.thumbRequest.pause();
            }
        }
    }

    @Override
    public final boolean isRunning() {
        boolean z;
        synchronized (this.lock) {
            z = this.thumbState == 1;
        }
        return z;
    }
}
