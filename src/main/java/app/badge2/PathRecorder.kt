package app.badge2

import app.dispatch4.MultiTypeDispatcher

/**
 * The current point is tracked because arcTo needs the arc's start, which Path does not expose.
 */
class PathRecorder {
        internal var currentX: Float
        internal var currentY: Float
        // Holds the stops for the first constructor, the recorded Path for the second
        internal val path: Any

        /**
         * Here path holds the stops, so any path command on such an instance throws
         * ClassCastException in its Path cast.
         */
        constructor(startX: Float, startY: Float, stops: MultiTypeDispatcher) {
            currentX = startX
            currentY = startY
            path = stops
        }
    }
