package app.ui.theme;

import java.util.List;

import shadows.HashCombiner;

// Shadow layer lists, each built from three float values and an ARGB color.
public abstract class ShadowTokens {
    public static final List highlightColors = HashCombiner.layers(1.0f, 1.0f, 1.0f, 0x40000000L);
    /**
     * Negative second value offsets this layer opposite to the other layers.
     */
    public static final List lowerShadow = HashCombiner.layers(0.0f, -0.5f, 0.0f, 0x2E000000L);
    public static final List midShadow = HashCombiner.layers(0.0f, 5.0f, 14.0f, 0x2E000000L);
    /**
     * Unlike the black layers, this one carries a non-black tint.
     */
    public static final List baseShadow = HashCombiner.layers(0.0f, 0.0f, 16.0f, 0x59F7DC9CL);
}
