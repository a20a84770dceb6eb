/*
 * Holder for a name, a key and a list of items, with a static CopyOnWriteArraySet named registry.
 * Each accessor first asks BelveRa.isTracked and returns null when it answers true; otherwise it
 * returns the field, and any Throwable is passed to BelveRa.report and turned into a null result.
 */
package app.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import app.belvera.BelveRa;

public final class EventTopic {

    /**
     * CopyOnWriteArraySet copies its backing array on every add or remove, so iteration never
     * throws ConcurrentModificationException and walks a snapshot.
     */
    public static final CopyOnWriteArraySet registry = new CopyOnWriteArraySet();

    public final String name;

    public final String key;

    public final List items;

    public EventTopic(String name, String key, List items) {
        this.name = name;
        this.key = key;
        this.items = items;
    }

    /**
     * Returns null when BelveRa already tracks this class, and after reporting any failure.
     */
    public static final CopyOnWriteArraySet get$registry() {
        if (BelveRa.isTracked(app.events.EventTopic.class)) {
            return null;
        }
        try {
            return EventTopic.registry;
        } catch (final Throwable t) {
            BelveRa.report(t, EventTopic.class);
        return null;
        }
    }

    public final String get$name() {
        if (BelveRa.isTracked(this)) {
            return null;
        }
        try {
            return this.name;
        } catch (final Throwable t) {
            BelveRa.report(t, this);
        return null;
        }
    }

    /**
     * Returns a new ArrayList copy, so callers can change it without touching this topic; if items
     * is null, the ArrayList constructor throws inside the try, the failure is reported, and null
     * is returned.
     */
    public final ArrayList get$items() {
        if (BelveRa.isTracked(this)) {
            return null;
        }
        try {
            return new ArrayList((Collection) this.items);
        } catch (final Throwable t) {
            BelveRa.report(t, this);
        return null;
        }
    }
}
