package app.badge2

import android.graphics.Path
import app.dispatch.PathBuilder
import app.pathdata.ErrorOverlayBinding
import app.pathdata.PathSink

/**
 * PathRecorder's other role, from another version: a path-data sink that records the commands a
 * PathBuilder emits into a Path. Nothing in the tree builds it; kept out of the build under its own
 * name (PathRecorder itself is the shadow band LayeredShapeDrawable reads).
 */
class PathRecorder2 : PathSink {
        internal var currentX: Float
        internal var currentY: Float
        internal val path: Any

        constructor(builder: PathBuilder?) {
            currentX = 0f
            currentY = 0f
            path = Path()
            // Commands are recorded immediately. A null builder leaves an empty Path.
            builder?.emitTo(this)
        }

        override fun moveTo(x: Float, y: Float) {
            (path as Path).moveTo(x, y)
            currentX = x
            currentY = y
        }

        override fun lineTo(x: Float, y: Float) {
            (path as Path).lineTo(x, y)
            currentX = x
            currentY = y
        }

        override fun cubicTo(c1x: Float, c1y: Float, c2x: Float, c2y: Float, x: Float, y: Float) {
            (path as Path).cubicTo(c1x, c1y, c2x, c2y, x, y)
            currentX = x
            currentY = y
        }

        override fun quadTo(cx: Float, cy: Float, x: Float, y: Float) {
            (path as Path).quadTo(cx, cy, x, y)
            currentX = x
            currentY = y
        }

        override fun arcTo(radiusX: Float, radiusY: Float, xAxisRotation: Float, largeArc: Boolean, sweep: Boolean, x: Float, y: Float) {
            // appendArc receives this as the sink and starts from the tracked point. The current
            // point then moves to the arc end.
            ErrorOverlayBinding.appendArc(currentX, currentY, radiusX, radiusY, xAxisRotation, largeArc, sweep, x, y, this)
            currentX = x
            currentY = y
        }

        override fun close() {
            (path as Path).close()
        }
    }
