package app.shape

import app.delegate.DelegatingAdapter

/**
 * Collects the corners of a polygon, each as (relative x, x offset, relative y, y offset) against
 * the bounds it is later filled into; [build] hands them to the shape that lays out the path
 * (DelegatingAdapter.fillPath).
 */
class ShapeBuilder {
    private val coords = ArrayList<Float>()

    fun point(relX: Float, offsetX: Float, relY: Float, offsetY: Float): ShapeBuilder {
        coords.add(relX)
        coords.add(offsetX)
        coords.add(relY)
        coords.add(offsetY)
        return this
    }

    fun build(): DelegatingAdapter = DelegatingAdapter(coords.toFloatArray())
}
