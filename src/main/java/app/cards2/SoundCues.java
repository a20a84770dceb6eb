/*
 * Static list of three CardSound entries, each with an id string, a description and a float, in
 * the order deal, card, trick.
 */
package app.cards2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class SoundCues {

    public static final List<CardSound> cues = CollectionsKt.listOf(new CardSound[]{new CardSound("deal", "the deal from the deck in the middle, thirteen quick brushes of four cards", 1.8f), new CardSound("card", "a card is played (a short swish, then the landing)", 0.24f), new CardSound("trick", "a trick is taken (light slide)", 0.3f)});
}
