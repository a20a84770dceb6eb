/*
 * Declares the rules a card game supplies to the table. It checks score thresholds and bids and
 * applies a bid to the seat layout. It builds per-seat scoreboard entries and computes scores. It
 * also plays or places a token between two points at a given progress value.
 */
package app.cardgame.core;

import app.banner.HandCallbacks;
import app.layout.CardPodSpec;
import app.layout.Seat;
import app.layout.SeatLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface GameModule {
    boolean isThresholdReached(float score);

    Map<Seat, CardPodSpec> buildScores(SeatLayout table, LinkedHashMap<Seat, CardPodSpec> scoreboard);

    void applyBid(SeatLayout table, float bid, boolean ownBid);

    boolean isValidBid(float bid);

    float computeScore(Seat seat, int baseScore, CardSideCard tokenRect, float r);

    boolean isFinished();

    List getItems();

    boolean tryPlay(String token, float fromX, float fromY, float toX, float toY, float progress, HandCallbacks onLanded);

    void placeToken(String token, float targetX, float targetY, float x, float y, float progress, float startX, float startY);

    float getRatio();
}
