/*
 * Mutable per-face record tied to one PlayingCardView. Every field is public and set from outside;
 * the only logic is the constructor storing source.
 */
package app.dordemex.rates;

import app.cards.PlayingCardView;
import app.layout.Seat;
import animation.Particle;
import animation.ReturnArc;

/** Per-face render state. */
public final class FaceState {
    public final PlayingCardView source;
    public boolean active;
    public Seat slot = Seat.S;
    public String label = "";
    public CardState mode = CardState.REST;
    public float weight = 1f;
    public String text = "";
    public String subtitle = "";
    public String tooltip = "";
    public boolean looping;
    /**
     * Starts at -1, unlike the zero default of the other floats.
     */
    public float timeout = -1f;
    public float angle;
    public float offsetX;
    public float offsetY;
    public float progress;
    public int slotIndex;

    // Animation state.
    public Particle frames;
    public ReturnArc returnArc;
    public int priority;

    public FaceState(PlayingCardView source) {
        this.source = source;
    }
}
