/*
 * Shared table of CardTextStyle constants created once at class initialization; nothing here
 * computes anything. Each name spells out the family key, a weight word, the size and the line
 * height from the first four constructor arguments, with Point for a decimal, and the weight words
 * follow the usual scale: Regular 400, SemiBold 600, Bold 700, ExtraBold 800, Black 900. Suffixes
 * Alt, Alt2 and so on mark fields whose numbers collide with another name; some of them differ
 * only in the final boolean argument and some pass identical arguments.
 */
package app.cards2;

public abstract class TextStyles2 {

    /**
     * uiBold12Line17 and uiBold12Line17Alt further down differ from this style only in line
     * height, 17 instead of 16.
     */
    public static final CardTextStyle uiBold12Line16 = new CardTextStyle(12.0f, 700, "ui", 16.0f, 0.0f, false);

    public static final CardTextStyle numExtraBold12Line14 = new CardTextStyle(12.0f, 800, "num", 14.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold10Point5Line17 = new CardTextStyle(10.5f, 800, "ui", 17.0f, 0.0f, false);

    public static final CardTextStyle numExtraBold12Line20 = new CardTextStyle(12.0f, 800, "num", 20.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold13Line18 = new CardTextStyle(13.0f, 800, "ui", 18.0f, 0.0f, false);

    public static final CardTextStyle uiBold12Line17 = new CardTextStyle(12.0f, 700, "ui", 17.0f, 0.0f, false);

    /**
     * First style here with the final boolean set to true; uiBold11Line15Alt near the end of the
     * table repeats these exact arguments.
     */
    public static final CardTextStyle uiBold11Line15 = new CardTextStyle(11.0f, 700, "ui", 15.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold18Line24 = new CardTextStyle(18.0f, 800, "ui", 24.0f, 0.0f, false);

    /**
     * Line height is exactly 1.5 times the size, 12.5 × 1.5 = 18.75; uiRegular13Line19Point5 keeps
     * the same ratio with 13 × 1.5 = 19.5.
     */
    public static final CardTextStyle uiRegular12Point5Line18Point75 = new CardTextStyle(12.5f, 400, "ui", 18.75f, 0.0f, false);

    public static final CardTextStyle uiRegular13Line19Point5 = new CardTextStyle(13.0f, 400, "ui", 19.5f, 0.0f, false);

    public static final CardTextStyle uiExtraBold15Line20 = new CardTextStyle(15.0f, 800, "ui", 20.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold13Point5Line18 = new CardTextStyle(13.5f, 800, "ui", 18.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold12Point5Line17 = new CardTextStyle(12.5f, 800, "ui", 17.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold13Point5Line18Alt = new CardTextStyle(13.5f, 800, "ui", 18.0f, 0.0f, true);

    public static final CardTextStyle uiRegular11Point5Line16 = new CardTextStyle(11.5f, 400, "ui", 16.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold17Line23 = new CardTextStyle(17.0f, 800, "ui", 23.0f, 0.0f, false);

    /**
     * Same arguments as uiBold12Line17, flag false included, yet a separate instance, so an
     * identity check between the two fails.
     */
    public static final CardTextStyle uiBold12Line17Alt = new CardTextStyle(12.0f, 700, "ui", 17.0f, 0.0f, false);

    public static final CardTextStyle uiBold10Point5Line14 = new CardTextStyle(10.5f, 700, "ui", 14.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold13Line17 = new CardTextStyle(13.0f, 800, "ui", 17.0f, 0.0f, false);

    /**
     * Every num style uses weight 800 or 900, with sizes from 12 up to 30.
     */
    public static final CardTextStyle numBlack25Line30 = new CardTextStyle(25.0f, 900, "num", 30.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold11Point5Line15 = new CardTextStyle(11.5f, 800, "ui", 15.0f, 0.0f, false);

    public static final CardTextStyle numBlack19Line24 = new CardTextStyle(19.0f, 900, "num", 24.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold12Line16 = new CardTextStyle(12.0f, 800, "ui", 16.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold14Line20 = new CardTextStyle(14.0f, 800, "ui", 20.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold13Line20 = new CardTextStyle(13.0f, 800, "ui", 20.0f, 0.0f, false);

    public static final CardTextStyle numBlack16Line20 = new CardTextStyle(16.0f, 900, "num", 20.0f, 0.0f, false);

    public static final CardTextStyle uiBlack10Line16 = new CardTextStyle(10.0f, 900, "ui", 16.0f, 0.0f, false);

    /**
     * Only style with a nonzero fifth argument, 0.12; every other field passes 0.0 there, and the
     * Tracked suffix marks this difference.
     */
    public static final CardTextStyle uiExtraBold10Point5Line14Tracked = new CardTextStyle(10.5f, 800, "ui", 14.0f, 0.12f, true);

    public static final CardTextStyle uiBlack21Line29 = new CardTextStyle(21.0f, 900, "ui", 29.0f, 0.0f, true);

    public static final CardTextStyle uiBlack10Line18 = new CardTextStyle(10.0f, 900, "ui", 18.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold12Line17 = new CardTextStyle(12.0f, 800, "ui", 17.0f, 0.0f, true);

    /**
     * Line height is 1.15 times the size, 30 × 1.15 = 34.5, and numBlack22Line25Point3 keeps that
     * ratio with 22 × 1.15 = 25.3.
     */
    public static final CardTextStyle numBlack30Line34Point5 = new CardTextStyle(30.0f, 900, "num", 34.5f, 0.0f, true);

    public static final CardTextStyle numBlack22Line25Point3 = new CardTextStyle(22.0f, 900, "num", 25.3f, 0.0f, true);

    public static final CardTextStyle uiBold11Line15Alt = new CardTextStyle(11.0f, 700, "ui", 15.0f, 0.0f, true);

    public static final CardTextStyle uiBlack15Line20 = new CardTextStyle(15.0f, 900, "ui", 20.0f, 0.0f, true);

    public static final CardTextStyle numBlack26Line30 = new CardTextStyle(26.0f, 900, "num", 30.0f, 0.0f, true);

    public static final CardTextStyle numExtraBold13Line15 = new CardTextStyle(13.0f, 800, "num", 15.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold13Line18Alt = new CardTextStyle(13.0f, 800, "ui", 18.0f, 0.0f, true);

    public static final CardTextStyle numExtraBold15Line17 = new CardTextStyle(15.0f, 800, "num", 17.0f, 0.0f, true);

    /**
     * The 13/800/ui/18 group has the flag false for the base name, Alt2, Alt3 and Alt5, and true
     * for Alt and Alt4, so choose among them by flag rather than by suffix.
     */
    public static final CardTextStyle uiExtraBold13Line18Alt2 = new CardTextStyle(13.0f, 800, "ui", 18.0f, 0.0f, false);

    public static final CardTextStyle uiBlack21Line28 = new CardTextStyle(21.0f, 900, "ui", 28.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold15Line21 = new CardTextStyle(15.0f, 800, "ui", 21.0f, 0.0f, false);

    /**
     * In the 13.5 ExtraBold group the base, Alt, Alt2 and Alt3 names carry the flags false, true,
     * false, true.
     */
    public static final CardTextStyle uiExtraBold13Point5Line18Alt2 = new CardTextStyle(13.5f, 800, "ui", 18.0f, 0.0f, false);

    /**
     * Unlike uiExtraBold12Point5Line17, which sets the flag true, both this Alt3 and Alt2 below
     * pass false and otherwise match it.
     */
    public static final CardTextStyle uiExtraBold12Point5Line17Alt3 = new CardTextStyle(12.5f, 800, "ui", 17.0f, 0.0f, false);

    public static final CardTextStyle uiBold11Point5Line16 = new CardTextStyle(11.5f, 700, "ui", 16.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold12Point5Line17Alt2 = new CardTextStyle(12.5f, 800, "ui", 17.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold16Line21 = new CardTextStyle(16.0f, 800, "ui", 21.0f, 0.0f, false);

    public static final CardTextStyle uiRegular11Line15 = new CardTextStyle(11.0f, 400, "ui", 15.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold14Line20Alt = new CardTextStyle(14.0f, 800, "ui", 20.0f, 0.0f, false);

    public static final CardTextStyle numExtraBold12Point5Line16 = new CardTextStyle(12.5f, 800, "num", 16.0f, 0.0f, false);

    public static final CardTextStyle uiSemiBold15Line20 = new CardTextStyle(15.0f, 600, "ui", 20.0f, 0.0f, false);

    /**
     * The callout field further down aliases this one, so both names share one instance; the alias
     * must stay declared after this field, because static fields initialize in textual order.
     */
    public static final CardTextStyle uiExtraBold13Line18Alt3 = new CardTextStyle(13.0f, 800, "ui", 18.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold11Line15 = new CardTextStyle(11.0f, 800, "ui", 15.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold13Line18Alt4 = new CardTextStyle(13.0f, 800, "ui", 18.0f, 0.0f, true);

    public static final CardTextStyle uiRegular10Point5Line14 = new CardTextStyle(10.5f, 400, "ui", 14.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold13Point5Line18Alt3 = new CardTextStyle(13.5f, 800, "ui", 18.0f, 0.0f, true);

    public static final CardTextStyle uiRegular11Point5Line16Alt = new CardTextStyle(11.5f, 400, "ui", 16.0f, 0.0f, true);

    /**
     * The only style using the logo family key, and by far the largest size at 70.
     */
    public static final CardTextStyle logoBlack70Line75 = new CardTextStyle(70.0f, 900, "logo", 75.0f, 0.0f, true);

    public static final CardTextStyle uiExtraBold13Line18Alt5 = new CardTextStyle(13.0f, 800, "ui", 18.0f, 0.0f, false);

    public static final CardTextStyle uiExtraBold11Line20 = new CardTextStyle(11.0f, 800, "ui", 20.0f, 0.0f, false);

    /**
     * The trump callout that floats beside the bidder's seat, in the style of the seat's other
     * floating labels (a bid, "pass").
     */
    public static final CardTextStyle callout = uiExtraBold13Line18Alt3;

    /** The table menu's row labels (scores, rules, settings, sound). */
    public static final CardTextStyle uiMenuItem = new CardTextStyle(14.0f, 700, "ui", 20.0f, 0.0f, false);
}
