package app.cardgame.core;

/**
 * The table's listener (the presenter): the hand tells it that a card was played, with where the
 * card was when it left the hand (its centre, rotation and scale, and the touch point).
 */
public interface PendingAction {
    void onPlayCard(String code, boolean lifted, float centerX, float centerY, float rotation, float scale, float touchX, float touchY);
}
