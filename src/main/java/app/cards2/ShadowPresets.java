/*
 * Named shadow presets, each a list of CardShadow layers built once in the static initializer when
 * the class is first used. Every preset but shadowLayered holds a single layer, and every layer
 * has zero horizontal offset, so the presets differ only in vertical offset, blur and color.
 */
package app.cards2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ShadowPresets {

    public static final List<CardShadow> shadowHairline;

    public static final List<CardShadow> shadowLow;

    public static final List<CardShadow> shadowMedium;

    public static final List<CardShadow> shadowLayered;

    public static final List<CardShadow> shadowSubtle;

    public static final List<CardShadow> shadowTight;

    public static final List<CardShadow> shadowHigh;

    public static final List<CardShadow> shadowRaised;

    public static final List<CardShadow> shadowHighSoft;

    public static final List<CardShadow> shadowUpward;

    public static final List<CardShadow> shadowDownward;

    public static final List<CardShadow> shadowHairlineFaint;

    public static final List<CardShadow> shadowDeep;

    public static final List<CardShadow> shadowLowStrong;

    public static final List<CardShadow> shadowFlatLight;

    public static final List<CardShadow> shadowFlatGrey;

    public static final List<CardShadow> shadowMediumSoft;
    static {
        shadowHairline = CollectionsKt.listOf(new CardShadow(0.0f, 1.0f, 2.0f, 1191182336L));
        shadowLow = CollectionsKt.listOf(new CardShadow(0.0f, 2.0f, 6.0f, 1275068416L));
        shadowMedium = CollectionsKt.listOf(new CardShadow(0.0f, 6.0f, 18.0f, 1375731712L));
        // The layered preset stacks two layers in array order: a tight one (1 down, blur 1.5)
        // first, then a wider one (3 down, blur 6), so code that draws in list order paints the
        // tight layer first.
        CardShadow[] arrCardShadow = new CardShadow[2];
        arrCardShadow[0] = new CardShadow(0.0f, 1.0f, 1.5f, 1493172224L);
        arrCardShadow[1] = new CardShadow(0.0f, 3.0f, 6.0f, 771751936L);
        shadowLayered = CollectionsKt.listOf(arrCardShadow);
        shadowSubtle = CollectionsKt.listOf(new CardShadow(0.0f, 1.0f, 1.5f, 1711276032L));
        shadowTight = CollectionsKt.listOf(new CardShadow(0.0f, 1.0f, 1.0f, 1711276032L));
        shadowHigh = CollectionsKt.listOf(new CardShadow(0.0f, 10.0f, 26.0f, 1929379840L));
        shadowRaised = CollectionsKt.listOf(new CardShadow(0.0f, 2.0f, 14.0f, 1493172224L));
        // Repeats shadowHigh's geometry, 10 down with blur 26, and changes only the color value.
        shadowHighSoft = CollectionsKt.listOf(new CardShadow(0.0f, 10.0f, 26.0f, 1275068416L));
        // The negative y offset moves this shadow up rather than down in screen coordinates, where
        // y grows downward.
        shadowUpward = CollectionsKt.listOf(new CardShadow(0.0f, -8.0f, 24.0f, 1711276032L));
        shadowDownward = CollectionsKt.listOf(new CardShadow(0.0f, 8.0f, 22.0f, 1191182336L));
        shadowHairlineFaint = CollectionsKt.listOf(new CardShadow(0.0f, 1.0f, 2.0f, 939524096L));
        shadowDeep = CollectionsKt.listOf(new CardShadow(0.0f, 18.0f, 40.0f, 2348810240L));
        shadowLowStrong = CollectionsKt.listOf(new CardShadow(0.0f, 2.0f, 6.0f, 2566914048L));
        // Zero blur gives a hard-edged copy shifted 2 down; shadowFlatLight and shadowFlatGrey
        // differ only in color.
        shadowFlatLight = CollectionsKt.listOf(new CardShadow(0.0f, 2.0f, 0.0f, 4288442928L));
        shadowFlatGrey = CollectionsKt.listOf(new CardShadow(0.0f, 2.0f, 0.0f, 4289014323L));
        // Same offset, blur and color as shadowMedium, so the two lists compare equal through
        // CardShadow.equals although they hold separate instances.
        shadowMediumSoft = CollectionsKt.listOf(new CardShadow(0.0f, 6.0f, 18.0f, 1375731712L));
    }
}
