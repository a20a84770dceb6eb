package app.cards2;

import java.util.List;

import collections.ListUtils2;

import hashing.HashCombiner;

public abstract class ShadowPresets {

    public static final List shadowHairline;

    public static final List shadowLow;

    public static final List shadowMedium;

    public static final List shadowLayered;

    public static final List shadowSubtle;

    public static final List shadowTight;

    public static final List shadowHigh;

    public static final List shadowRaised;

    public static final List shadowHighSoft;

    public static final List shadowUpward;

    public static final List shadowDownward;

    public static final List shadowHairlineFaint;

    public static final List shadowDeep;

    public static final List shadowLowStrong;

    public static final List shadowFlatLight;

    public static final List shadowFlatGrey;

    public static final List shadowMediumSoft;
    static {
        // Each preset is a list so single and layered shadows share one type; arguments are x
        // offset, y offset, blur, color.
        shadowHairline = HashCombiner.shadowListOf(0.0f, 1.0f, 2.0f, 1191182336L);
        shadowLow = HashCombiner.shadowListOf(0.0f, 2.0f, 6.0f, 1275068416L);
        shadowMedium = HashCombiner.shadowListOf(0.0f, 6.0f, 18.0f, 1375731712L);
        // The layered preset stacks two shadows, drawn in list order.
        CardShadow[] arrCardShadow = new CardShadow[2];
        arrCardShadow[0] = new CardShadow(0.0f, 1.0f, 1.5f, 1493172224L);
        arrCardShadow[1] = new CardShadow(0.0f, 3.0f, 6.0f, 771751936L);
        shadowLayered = ListUtils2.listOf(arrCardShadow);
        shadowSubtle = HashCombiner.shadowListOf(0.0f, 1.0f, 1.5f, 1711276032L);
        shadowTight = HashCombiner.shadowListOf(0.0f, 1.0f, 1.0f, 1711276032L);
        shadowHigh = HashCombiner.shadowListOf(0.0f, 10.0f, 26.0f, 1929379840L);
        shadowRaised = HashCombiner.shadowListOf(0.0f, 2.0f, 14.0f, 1493172224L);
        shadowHighSoft = HashCombiner.shadowListOf(0.0f, 10.0f, 26.0f, 1275068416L);
        // The negative y offset casts this shadow above the element.
        shadowUpward = HashCombiner.shadowListOf(0.0f, -8.0f, 24.0f, 1711276032L);
        shadowDownward = HashCombiner.shadowListOf(0.0f, 8.0f, 22.0f, 1191182336L);
        shadowHairlineFaint = HashCombiner.shadowListOf(0.0f, 1.0f, 2.0f, 939524096L);
        // Colors above Integer.MAX_VALUE need long literals; the values are kept as given.
        shadowDeep = HashCombiner.shadowListOf(0.0f, 18.0f, 40.0f, 2348810240L);
        shadowLowStrong = HashCombiner.shadowListOf(0.0f, 2.0f, 6.0f, 2566914048L);
        // A blur of 0 gives a hard-edged offset copy.
        shadowFlatLight = HashCombiner.shadowListOf(0.0f, 2.0f, 0.0f, 4288442928L);
        shadowFlatGrey = HashCombiner.shadowListOf(0.0f, 2.0f, 0.0f, 4289014323L);
        // Holds the same values as shadowMedium but is a separate list object.
        shadowMediumSoft = HashCombiner.shadowListOf(0.0f, 6.0f, 18.0f, 1375731712L);
    }
}
