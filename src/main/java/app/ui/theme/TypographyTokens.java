package app.ui.theme;

import app.cards2.CardTextStyle;

// Text styles for headings, titles, display blocks and captions.
public abstract class TypographyTokens {
    /**
     * Heading and title share weight 800, differing only in sizes.
     */
    public static final CardTextStyle headingStyle = new CardTextStyle(13.5f, 800, "ui", 18.0f, 0.0f, false);
    public static final CardTextStyle titleStyle = new CardTextStyle(16.0f, 800, "ui", 22.0f, 0.0f, false);
    /**
     * Display style is the only one at weight 900.
     */
    public static final CardTextStyle displayStyle = new CardTextStyle(23.0f, 900, "ui", 30.0f, 0.0f, true);
    public static final CardTextStyle captionStyle = new CardTextStyle(13.0f, 700, "ui", 18.0f, 0.0f, true);
}
