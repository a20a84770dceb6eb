/*
 * Builds a fixed catalog of named particle configurations once, at class initialization, and
 * defines a small value type that pairs one configuration with an order and a key. The static
 * initializer compiles a hex-color regex, parses five color arrays, then builds a string-keyed
 * map. Each map value is a ParticleStyle made from a shape, a motion type, numeric settings and a
 * base color, and some entries also get one of those arrays or a one-element text list. Instances
 * never consult the catalog, so nothing here checks that a key names an entry.
 */
package app.effects;

import android.graphics.Color;

import colors.ColorParser;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.text.Regex;

import kotlin.Pair;

/**
 * All three instance fields are final and set only by the single constructor, so an instance
 * cannot change after it is built.
 */
public final class ParticlePreset {

    /**
     * The pattern is anchored at both ends, takes an optional leading '#' and then exactly six or
     * eight hex digits in either case. For example, "#FF4D8D", "ff4d8d" and "#FF4D8D80" match,
     * while "#FFF" (three digits) and "#FF4D8D8" (seven digits) do not.
     */
    public static final Regex hexColorPattern;

    /**
     * The field is typed Object, so a reader must cast it to a Map before looking up a preset id.
     * Kotlin's mapOf with several pairs returns a read-only map that keeps insertion order, so
     * iteration follows the listing order in the initializer. If a key were listed twice, the
     * later pair would silently replace the earlier one.
     */
    public static final Object presets;

    /**
     * Style chosen for this instance; the constructor stores it without checking it against the
     * presets map.
     */
    public final ParticleStyle config;
    /**
     * Boxed Integer, so null is a possible value and readers must handle it before unboxing.
     */
    public final Integer order;
    /**
     * Plain string held as given; it is not required to be one of the ids in presets.
     */
    public final String key;

    static {
        // The parser is created before any palette because every parseAll call below takes it as
        // its first argument. Color.parseColor and this parsing both run inside the static
        // initializer. A malformed color string there would make the first use of the class fail
        // with ExceptionInInitializerError rather than a normal exception.
        ColorParser colorParser = new ColorParser(2);
        // The pattern is compiled once here and shared by all users of the class, rather than
        // being rebuilt per check.
        hexColorPattern = new Regex("^#?([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$");
        // The confetti, fireworks, bouncy, balloons and party presets all receive this same array
        // reference, not separate copies built here.
        int[] w = ColorParser.parseAll(colorParser, "#FF4D8D", "#FFC83D", "#3EC1FF", "#5EE06B", "#A77BFF", "#FF8A3D");
        // Passed to both prism and rainbowdust, so those two entries share one array instance.
        int[] w2 = ColorParser.parseAll(colorParser, "#FF4D4D", "#FF9F1C", "#FFD93D", "#4ADE80", "#38BDF8", "#A78BFA");
        // Only the autumn preset receives this array.
        int[] w3 = ColorParser.parseAll(colorParser, "#FF8A1F", "#E8492B", "#FFC23D", "#B5651D");
        // Only the galaxy preset receives this array.
        int[] w4 = ColorParser.parseAll(colorParser, "#A78BFA", "#60A5FA", "#F0ABFC", "#FDE68A");
        // This is the last array the map needs, so it must be parsed before the presets map is
        // built. Flames is the only entry that receives it.
        int[] w5 = ColorParser.parseAll(colorParser, "#FF3D00", "#FF7A1A", "#FFB020");
        // Named particle presets, keyed by preset id
        presets = MapsKt.mapOf(new Pair("sparkle", new ParticleStyle(5, 1.6f, ParticleShape.STAR4, MotionType.TWINKLE, 0.35f, 0.25f, Color.parseColor("#FFC83D"), 0.5f, 90.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("glitter", new ParticleStyle(12, 1.2f, ParticleShape.DOT, MotionType.GLITTER, 0.07f, 0.07f, Color.parseColor("#FFD84D"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("diamonds", new ParticleStyle(5, 1.8f, ParticleShape.RHOMBUS, MotionType.TWINKLE, 0.28f, 0.2f, Color.parseColor("#38D6F5"), 0.6f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("stars", new ParticleStyle(7, 2.4f, ParticleShape.STAR5, MotionType.RISE, 0.22f, 0.18f, Color.parseColor("#FFC21A"), 0.5f, 0.0f, 0.25f, 0.4f, 0.0f, false, null, null)), new Pair("hearts", new ParticleStyle(6, 2.6f, ParticleShape.HEART, MotionType.RISE, 0.28f, 0.2f, Color.parseColor("#FF4D8D"), 0.5f, 0.0f, 0.25f, 0.4f, 0.0f, false, null, null)), new Pair("snow", new ParticleStyle(10, 3.0f, ParticleShape.DOT, MotionType.FALL, 0.09f, 0.09f, Color.parseColor("#7CC8FF"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("bubbles", new ParticleStyle(7, 2.8f, ParticleShape.RING, MotionType.RISE, 0.18f, 0.2f, Color.parseColor("#4FB6FF"), 0.5f, 0.0f, 0.2f, 0.8f, 0.0f, false, null, null)), new Pair("embers", new ParticleStyle(10, 1.4f, ParticleShape.DOT, MotionType.RISE, 0.07f, 0.07f, Color.parseColor("#FF6A1A"), 0.5f, 0.0f, 0.12f, -0.5f, 0.0f, true, null, null)), new Pair("confetti", new ParticleStyle(12, 2.4f, ParticleShape.RECT, MotionType.FALL, 0.16f, 0.08f, Color.parseColor("#FF4D8D"), 0.5f, 0.0f, 0.25f, 0.0f, 2.0f, false, w, null)), new Pair("petals", new ParticleStyle(7, 3.2f, ParticleShape.PETAL, MotionType.FALL, 0.24f, 0.12f, Color.parseColor("#FF7DAF"), 0.5f, 0.0f, 0.25f, 0.0f, 0.5f, false, null, null)), new Pair("fireflies", new ParticleStyle(6, 3.0f, ParticleShape.GLOW, MotionType.WANDER, 0.1f, 0.08f, Color.parseColor("#B8F02E"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("notes", new ParticleStyle(5, 2.6f, ParticleShape.NOTE, MotionType.RISE, 0.4f, 0.2f, Color.parseColor("#9B6BFF"), 0.5f, 0.0f, 0.25f, 0.3f, 0.0f, false, null, null)), new Pair("orbit", new ParticleStyle(2, 2.4f, ParticleShape.GLOW, MotionType.ORBIT, 0.16f, 0.0f, Color.parseColor("#FFC21A"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("comet", new ParticleStyle(1, 2.2f, ParticleShape.GLOW, MotionType.COMET, 0.2f, 0.0f, Color.parseColor("#3FD3FF"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("snowflakes", new ParticleStyle(8, 3.4f, ParticleShape.STAR6, MotionType.FALL, 0.2f, 0.12f, Color.parseColor("#8FD3FF"), 0.5f, 0.0f, 0.25f, 0.0f, 0.3f, false, null, null)), new Pair("sunburst", new ParticleStyle(6, 2.0f, ParticleShape.STAR8, MotionType.TWINKLE, 0.42f, 0.2f, Color.parseColor("#FFB300"), 0.55f, 45.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("crowns", new ParticleStyle(3, 2.2f, ParticleShape.CROWN, MotionType.TWINKLE, 0.3f, 0.12f, Color.parseColor("#FFB800"), 0.6f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("moons", new ParticleStyle(5, 3.2f, ParticleShape.MOON, MotionType.WANDER, 0.24f, 0.1f, Color.parseColor("#FFC940"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("drops", new ParticleStyle(9, 1.6f, ParticleShape.DROP, MotionType.RAIN, 0.16f, 0.08f, Color.parseColor("#3FA9FF"), 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, false, null, null)), new Pair("rain", new ParticleStyle(14, 1.1f, ParticleShape.STREAK, MotionType.RAIN, 0.3f, 0.12f, Color.parseColor("#5DB8FF"), 0.5f, 82.0f, 0.18f, 0.0f, 0.0f, false, null, null)), new Pair("goldrain", new ParticleStyle(12, 1.3f, ParticleShape.STREAK, MotionType.RAIN, 0.26f, 0.1f, Color.parseColor("#FFC21A"), 0.5f, 90.0f, 0.0f, 0.0f, 0.0f, false, null, null)), new Pair("leaves", new ParticleStyle(6, 3.4f, ParticleShape.LEAF, MotionType.DRIFT, 0.26f, 0.1f, Color.parseColor("#3DBE5C"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("autumn", new ParticleStyle(7, 3.2f, ParticleShape.LEAF, MotionType.FALL, 0.26f, 0.1f, Color.parseColor("#FF8A1F"), 0.5f, 0.0f, 0.25f, 0.0f, 0.6f, false, w3, null)), new Pair("blossoms", new ParticleStyle(5, 2.4f, ParticleShape.FLOWER, MotionType.PULSE, 0.34f, 0.14f, Color.parseColor("#FF5FA2"), 0.5f, 60.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("daisies", new ParticleStyle(6, 3.2f, ParticleShape.FLOWER, MotionType.FALL, 0.24f, 0.1f, Color.parseColor("#FFB020"), 0.5f, 0.0f, 0.25f, 0.0f, 0.5f, false, null, null)), new Pair("butterflies", new ParticleStyle(4, 3.6f, ParticleShape.BUTTERFLY, MotionType.DRIFT, 0.32f, 0.12f, Color.parseColor("#A36BFF"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("fireworks", new ParticleStyle(14, 1.6f, ParticleShape.DOT, MotionType.BURST, 0.09f, 0.06f, Color.parseColor("#FF4D8D"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, w, null)), new Pair("starburst", new ParticleStyle(8, 1.8f, ParticleShape.STAR5, MotionType.BURST, 0.2f, 0.1f, Color.parseColor("#FFC21A"), 0.5f, 180.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("loveburst", new ParticleStyle(7, 2.0f, ParticleShape.HEART, MotionType.BURST, 0.24f, 0.12f, Color.parseColor("#FF3D7F"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("sparks", new ParticleStyle(10, 1.2f, ParticleShape.STAR4, MotionType.BURST, 0.18f, 0.1f, Color.parseColor("#FFD23F"), 0.5f, 90.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("thunder", new ParticleStyle(3, 1.4f, ParticleShape.BOLT, MotionType.TWINKLE, 0.5f, 0.2f, Color.parseColor("#FFC400"), 0.4f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("ripples", new ParticleStyle(4, 2.2f, ParticleShape.RING, MotionType.PULSE, 0.7f, 0.2f, Color.parseColor("#38BDF8"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, true, null, null)), new Pair("vortex", new ParticleStyle(8, 2.4f, ParticleShape.GLOW, MotionType.SWIRL, 0.12f, 0.06f, Color.parseColor("#C084FC"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("galaxy", new ParticleStyle(10, 3.0f, ParticleShape.STAR4, MotionType.SWIRL, 0.2f, 0.12f, Color.parseColor("#A78BFA"), 0.5f, 90.0f, 0.25f, 0.0f, 0.0f, false, w4, null)), new Pair("bouncy", new ParticleStyle(5, 1.6f, ParticleShape.DOT, MotionType.BOUNCE, 0.18f, 0.06f, Color.parseColor("#FF4D8D"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, w, null)), new Pair("crystals", new ParticleStyle(7, 2.0f, ParticleShape.HEXAGON, MotionType.TWINKLE, 0.26f, 0.14f, Color.parseColor("#5CC8F5"), 0.6f, 60.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("prism", new ParticleStyle(10, 2.6f, ParticleShape.TRIANGLE, MotionType.FALL, 0.16f, 0.08f, Color.parseColor("#FF4D4D"), 0.5f, 0.0f, 0.25f, 0.0f, 1.5f, false, w2, null)), new Pair("rainbowdust", new ParticleStyle(16, 1.4f, ParticleShape.DOT, MotionType.GLITTER, 0.07f, 0.06f, Color.parseColor("#FF4D4D"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, w2, null)), new Pair("heartfall", new ParticleStyle(7, 3.0f, ParticleShape.HEART, MotionType.FALL, 0.24f, 0.12f, Color.parseColor("#FF5C93"), 0.5f, 0.0f, 0.25f, 0.0f, 0.3f, false, null, null)), new Pair("heartorbit", new ParticleStyle(3, 2.6f, ParticleShape.HEART, MotionType.ORBIT, 0.22f, 0.0f, Color.parseColor("#FF4D8D"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("starorbit", new ParticleStyle(3, 2.4f, ParticleShape.STAR5, MotionType.ORBIT, 0.22f, 0.0f, Color.parseColor("#FFC21A"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("halo", new ParticleStyle(2, 2.8f, ParticleShape.RING, MotionType.ORBIT, 0.2f, 0.0f, Color.parseColor("#22D3EE"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("shootingstar", new ParticleStyle(1, 2.0f, ParticleShape.STAR5, MotionType.COMET, 0.26f, 0.0f, Color.parseColor("#FFC21A"), 0.5f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("roses", new ParticleStyle(6, 3.2f, ParticleShape.ROSEBUD, MotionType.FALL, 0.28f, 0.1f, Color.parseColor("#E11D48"), 0.5f, 0.0f, 0.25f, 0.0f, 0.3f, false, null, null)), new Pair("flames", new ParticleStyle(7, 1.6f, ParticleShape.FLAME, MotionType.RISE, 0.3f, 0.12f, Color.parseColor("#FF3D00"), 0.5f, 0.0f, 0.12f, -0.3f, 0.0f, true, w5, null)), new Pair("money", new ParticleStyle(7, 2.8f, ParticleShape.GLYPH, MotionType.FALL, 0.4f, 0.14f, Color.parseColor("#16A34A"), 0.5f, 0.0f, 0.25f, 0.0f, 0.4f, false, null, CollectionsKt.listOf("$"))), new Pair("gems", new ParticleStyle(5, 2.0f, ParticleShape.GEM, MotionType.TWINKLE, 0.34f, 0.12f, Color.parseColor("#38D6F5"), 0.6f, 0.0f, 0.25f, 0.0f, 0.0f, false, null, null)), new Pair("kisses", new ParticleStyle(5, 2.8f, ParticleShape.LIPS, MotionType.RISE, 0.34f, 0.12f, Color.parseColor("#FF2D6F"), 0.5f, 0.0f, 0.2f, 0.3f, 0.0f, false, null, null)), new Pair("balloons", new ParticleStyle(5, 3.2f, ParticleShape.BALLOON, MotionType.RISE, 0.42f, 0.12f, Color.parseColor("#FF4D8D"), 0.5f, 0.0f, 0.15f, 0.0f, 0.0f, false, w, null)), new Pair("clovers", new ParticleStyle(6, 3.0f, ParticleShape.CLOVER, MotionType.FALL, 0.28f, 0.1f, Color.parseColor("#22C55E"), 0.5f, 0.0f, 0.25f, 0.0f, 0.5f, false, null, null)), new Pair("party", new ParticleStyle(12, 1.6f, ParticleShape.RECT, MotionType.BURST, 0.16f, 0.08f, Color.parseColor("#FF4D8D"), 0.5f, 360.0f, 0.25f, 0.0f, 0.0f, false, w, null)));
    }

    /**
     * Stores its three arguments directly, without null checks, copying or any lookup in presets.
     * A null style, null order or unknown key is therefore accepted as is.
     */
    public ParticlePreset(ParticleStyle btnStyle, Integer num, String str) {
        this.config = btnStyle;
        // A null order passes through unchanged because the field is the boxed Integer type.
        this.order = num;
        this.key = str;
    }
}
