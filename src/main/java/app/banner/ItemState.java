/*
 * Mutable animation state for one item: position offsets, scale, alpha and rotation, two springs
 * for x and y motion, an optional MotionPath and a parent link.
 */
package app.banner;

import app.cards.ParsedCard;

import animation.SpringSimulation;

public final class ItemState {
    public float offsetX;
    public float offsetY;
    public float scale;
    public float alpha;
    public float rotation;
    public int index;
    public float lastX;
    public float lastY;
    public float lastAlpha;
    public boolean selected;
    public ParsedCard source;
    public final String label;
    public ParsedCard icon;
    public String text;
    public MotionPath bounds;
    public ItemState parent;
    public final SpringSimulation springX;
    public final SpringSimulation springY;

    public ItemState(ParsedCard parsedCard, String str) {
        this.source = parsedCard;
        this.label = str;
        // Both axes get identically parameterised springs (0.3, 0.85), created once per item and
        // kept for its lifetime.
        this.springX = new SpringSimulation(0.3f, 0.85f);
        this.springY = new SpringSimulation(0.3f, 0.85f);
        // NaN marks that no position has been recorded yet; NaN compares unequal to every float,
        // so the first comparison against a real position always differs.
        this.lastX = Float.NaN;
        this.lastY = Float.NaN;
        this.lastAlpha = -1.0f;
        // Text starts empty rather than null, so readers need no null check.
        this.text = "";
    }

    /**
     * Returns true once a MotionPath has been assigned to bounds.
     */
    public final boolean hasBounds() {
        return this.bounds != null;
    }
}
