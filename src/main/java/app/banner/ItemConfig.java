/*
 * Per-item configuration holder: the constructor fixes the source card, name, capacity, scale,
 * particle, threshold and listener. count is the one mutable field and starts at 0.
 */
package app.banner;

import app.cards.ParsedCard;

import animation.Particle;

public final class ItemConfig {
    public final ParsedCard source;
    public final String name;
    public final int capacity;
    public final float scale;
    public final Particle spring;
    public final float threshold;
    public final ItemContent listener;
    public int count;

    public ItemConfig(ParsedCard parsedCard, String str, int i, float f, Particle particle, float f2, ItemContent itemContent) {
        this.source = parsedCard;
        this.name = str;
        this.capacity = i;
        this.scale = f;
        this.spring = particle;
        this.threshold = f2;
        this.listener = itemContent;
    }
}
