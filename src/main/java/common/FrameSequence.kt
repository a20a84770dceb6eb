package common

/** The frames an animation keeps at one sampling interval: their source indices and each kept frame's delay in 1/100 s. */
class FrameSequence(val frameIndices: IntArray, val delaysCs: IntArray)
