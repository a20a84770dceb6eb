/*
 * A Runnable that asks an ArenaMomentsView to fade out one of its two banners, picked by phase.
 * The view does the fading itself in fadeOutBanner.
 */
package app.battle.intro;

import com.solvifen.app.feature.voice.battle.ui.arena.overlay.ArenaMomentsView;

public final class MomentsRefreshTask implements Runnable {
    public final ArenaMomentsView view;
    // 0 fades out the top banner, otherwise the bottom banner
    public final int phase;

    /**
     * The task holds the view from construction until run, so a scheduled task keeps it reachable.
     */
    public MomentsRefreshTask(ArenaMomentsView arenaMomentsView, int phase) {
        this.phase = phase;
        this.view = arenaMomentsView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.phase) {
            case 0:
                ArenaMomentsView arenaMomentsView = this.view;
                arenaMomentsView.fadeOutBanner(arenaMomentsView.topBanner);
                return;
            default:
                ArenaMomentsView arenaMomentsView2 = this.view;
                arenaMomentsView2.fadeOutBanner(arenaMomentsView2.bottomBanner);
                return;
        }
    }
}
