package app.badge3

/**
 * One image's size in pixels and whether it has an alpha channel, as ImageSizeFitter reads them
 * from an SVGA file's frames and picks a downscaled size; equal sizes count as one candidate.
 */
data class SvgaFrameSize(val width: Int, val height: Int, val hasAlpha: Boolean)
