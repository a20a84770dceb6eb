/*
 * Runs a gift entry's exit in two steps, chosen by which constructor built it. Step 0 waits 350
 * ms, then moves the gift text up 26dp and fades it out over 750 ms. Its end action is a new step
 * 1 task, which removes the gift from the feed's list and from the view hierarchy.
 */
package app.battle.intro;

import android.view.animation.AccelerateInterpolator;

import com.solvifen.app.feature.voice.battle.ui.arena.overlay.ArenaGiftFeedView;

public final class GiftFadeOutTask implements Runnable {
    public final ArenaGiftFeedView feedView;
    public final ShadowTextView gift;
    // 0 animates the gift out, 1 removes it from the feed
    public final int step;

    /**
     * Passing the feed first builds the removal step.
     */
    public GiftFadeOutTask(ArenaGiftFeedView arenaGiftFeedView, ShadowTextView shadowTextView) {
        this.step = 1;
        this.feedView = arenaGiftFeedView;
        this.gift = shadowTextView;
    }

    /**
     * Passing the gift first builds the animation step.
     */
    public GiftFadeOutTask(ShadowTextView shadowTextView, ArenaGiftFeedView arenaGiftFeedView) {
        this.step = 0;
        this.gift = shadowTextView;
        this.feedView = arenaGiftFeedView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.step) {
            case 0:
                ArenaGiftFeedView arenaGiftFeedView = this.feedView;
                ShadowTextView shadowTextView = this.gift;
                int stable = ArenaGiftFeedView.$stable;
                // The end action runs only if the animation completes, so the gift is removed only
                // after it has fully faded.
                shadowTextView.animate().translationY(arenaGiftFeedView.density * (-26.0f)).alpha(0.0f).setStartDelay(350L).setInterpolator(new AccelerateInterpolator()).setDuration(750L).withEndAction(new GiftFadeOutTask(this.feedView, shadowTextView)).start();
                return;
            default:
                ArenaGiftFeedView arenaGiftFeedView2 = this.feedView;
                ShadowTextView shadowTextView2 = this.gift;
                // The gift is dropped from the tracked list before it is detached from the feed.
                arenaGiftFeedView2.giftViews.remove(shadowTextView2);
                arenaGiftFeedView2.removeView(shadowTextView2);
                return;
        }
    }
}
