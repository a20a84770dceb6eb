package app.ui.theme;

import java.util.List;

import app.cards2.CardSound;

/**
 * Holds cue entries only; the float is the cue's third constructor argument.
 */
public abstract class HintTokens {
    // Single cue entry for a doubled card.
    public static final List doubleCardHints = kotlin.collections.CollectionsKt.listOf(new CardSound("double", "a doubled card is revealed or taken (short deep hit)", 0.5f));
}
