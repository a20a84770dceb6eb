package app.badge2

import app.dispatch4.MultiTypeDispatcher

/**
 * A shadow band for LayeredShapeDrawable: currentX is the band's height, currentY its inset and
 * path its gradient stops.
 */
class PathRecorder {
        internal var currentX: Float
        internal var currentY: Float
        // Holds the stops
        internal val path: Any

        constructor(startX: Float, startY: Float, stops: MultiTypeDispatcher) {
            currentX = startX
            currentY = startY
            path = stops
        }
    }
