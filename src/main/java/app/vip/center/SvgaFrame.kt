/*
 * Holds one SVGA string and prints it as "Frame(svga=...)".
 */
package app.vip.center

internal data class SvgaFrame(val svga: String) {
    override fun toString(): String = "Frame(svga=$svga)"
}
