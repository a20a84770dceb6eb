/*
 * An immutable value holder for a badge: its label, gradient dispatcher, pixel size, stroke width
 * and text colour. Nothing in it is computed or checked.
 */
package app.battle.intro;

import app.dispatch4.MultiTypeDispatcher;

public final class BadgeStyle {
    public final String label;
    public final MultiTypeDispatcher gradient;
    public final int width;
    public final int height;
    public final float strokeWidth;
    public final int textColor;

    public BadgeStyle(String label, MultiTypeDispatcher gradient, int width, int height, float strokeWidth, int textColor) {
        this.label = label;
        this.gradient = gradient;
        this.width = width;
        this.height = height;
        this.strokeWidth = strokeWidth;
        this.textColor = textColor;
    }
}
