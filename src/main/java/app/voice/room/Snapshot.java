/*
 * Immutable record of device conditions (power-save mode, low-RAM device, memory pressure, thermal
 * constraint) together with rendering recommendations. The recommendations are: whether to reduce
 * visual load or prefer lite gift effects, a wave frame interval, a cap on overlay waves and a
 * level epsilon. equals, hashCode and toString cover all nine fields.
 */
package app.voice.room;

public final class Snapshot {
    public final boolean isLowMemoryPressure;
    public final boolean isLowRamDevice;
    public final boolean isPowerSaveMode;
    public final boolean isThermallyConstrained;
    public final int recommendedMaxOverlayWaves;
    public final float recommendedWaveLevelEpsilon;
    public final long recommendedWaveFrameIntervalMs;
    public final boolean shouldReduceVisualLoad;
    public final boolean preferLiteGiftEffects;

    /**
     * Parameters come recommendations first, then the four condition flags, unlike field order;
     * with six booleans, a swapped positional argument still compiles.
     */
    public Snapshot(boolean shouldReduceVisualLoad, boolean preferLiteGiftEffects, long recommendedWaveFrameIntervalMs, int recommendedMaxOverlayWaves, float recommendedWaveLevelEpsilon, boolean isPowerSaveMode, boolean isLowRamDevice, boolean isLowMemoryPressure, boolean isThermallyConstrained) {
        this.shouldReduceVisualLoad = shouldReduceVisualLoad;
        this.preferLiteGiftEffects = preferLiteGiftEffects;
        this.recommendedWaveFrameIntervalMs = recommendedWaveFrameIntervalMs;
        this.recommendedMaxOverlayWaves = recommendedMaxOverlayWaves;
        this.recommendedWaveLevelEpsilon = recommendedWaveLevelEpsilon;
        this.isPowerSaveMode = isPowerSaveMode;
        this.isLowRamDevice = isLowRamDevice;
        this.isLowMemoryPressure = isLowMemoryPressure;
        this.isThermallyConstrained = isThermallyConstrained;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Snapshot)) return false;
        Snapshot other = (Snapshot) o;
        // Float.compare is used for the epsilon, so NaN equals NaN and 0.0f differs from -0.0f,
        // unlike ==.
        return shouldReduceVisualLoad == other.shouldReduceVisualLoad
            && preferLiteGiftEffects == other.preferLiteGiftEffects
            && recommendedWaveFrameIntervalMs == other.recommendedWaveFrameIntervalMs
            && recommendedMaxOverlayWaves == other.recommendedMaxOverlayWaves
            && Float.compare(recommendedWaveLevelEpsilon, other.recommendedWaveLevelEpsilon) == 0
            && isPowerSaveMode == other.isPowerSaveMode
            && isLowRamDevice == other.isLowRamDevice
            && isLowMemoryPressure == other.isLowMemoryPressure
            && isThermallyConstrained == other.isThermallyConstrained;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in constructor order, each step being result * 31 plus the next hash;
        // with both leading flags true, the first step gives 1231 * 31 + 1231 = 39392.
        int result = Boolean.hashCode(shouldReduceVisualLoad);
        result = result * 31 + Boolean.hashCode(preferLiteGiftEffects);
        result = result * 31 + Long.hashCode(recommendedWaveFrameIntervalMs);
        result = result * 31 + Integer.hashCode(recommendedMaxOverlayWaves);
        // Float.hashCode works on the float's bit pattern, which agrees with Float.compare in
        // equals, so equal snapshots hash alike.
        result = result * 31 + Float.hashCode(recommendedWaveLevelEpsilon);
        result = result * 31 + Boolean.hashCode(isPowerSaveMode);
        result = result * 31 + Boolean.hashCode(isLowRamDevice);
        result = result * 31 + Boolean.hashCode(isLowMemoryPressure);
        return result * 31 + Boolean.hashCode(isThermallyConstrained);
    }

    @Override
    public final String toString() {
        // Lists the fields in constructor order.
        return "Snapshot(shouldReduceVisualLoad=" + shouldReduceVisualLoad + ", preferLiteGiftEffects=" + preferLiteGiftEffects + ", recommendedWaveFrameIntervalMs=" + recommendedWaveFrameIntervalMs + ", recommendedMaxOverlayWaves=" + recommendedMaxOverlayWaves + ", recommendedWaveLevelEpsilon=" + recommendedWaveLevelEpsilon + ", isPowerSaveMode=" + isPowerSaveMode + ", isLowRamDevice=" + isLowRamDevice + ", isLowMemoryPressure=" + isLowMemoryPressure + ", isThermallyConstrained=" + isThermallyConstrained + ")";
    }
}
