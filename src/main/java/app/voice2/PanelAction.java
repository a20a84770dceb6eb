/*
 * Zero-argument action bound to a MusicBubbleController, where kind picks what happens to its
 * music panel: minimize, hide, toggle, skip to the next track or open the playlist screen. Panel
 * visibility lives in the controller's panelShown flag, and syncViews runs after each flag change
 * so the views match it. Every branch returns NoResult.INSTANCE.
 */
package app.voice2;

import app.core.NoResult;

import app.media.support.AudioMixingManager;

import android.content.Intent;

import app.cybeza.VoiceSessionController;

import com.solvifen.app.feature.voice.music.MusicPlaylistActivity;

import app.util5.PathParser;

import kotlin.jvm.functions.Function0;

public final class PanelAction implements Function0 {
    public final int kind;
    public final MusicBubbleController panel;

    public PanelAction(MusicBubbleController musicBubbleController, int i) {
        this.kind = i;
        this.panel = musicBubbleController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Minimize always logs, clears the flag and resyncs, even when the panel is already
            // hidden.
            case 0:
                MusicBubbleController musicBubbleController = this.panel;
                PathParser.logInfoToCrashlytics("music", "panel_minimize", "");
                musicBubbleController.panelShown = false;
                musicBubbleController.syncViews();
                return NoResult.INSTANCE;
            // Unlike kind 0, this neither logs nor resyncs when the panel is already hidden.
            case 1:
                MusicBubbleController musicBubbleController2 = this.panel;
                if (musicBubbleController2.panelShown) {
                    musicBubbleController2.panelShown = false;
                    musicBubbleController2.syncViews();
                }
                return NoResult.INSTANCE;
            case 2:
                MusicBubbleController musicBubbleController3 = this.panel;
                musicBubbleController3.panelShown = !musicBubbleController3.panelShown;
                // Logs the new state, e.g. panel=1 right after opening.
                PathParser.logInfoToCrashlytics("music", "bubble_tap", "panel=" + (musicBubbleController3.panelShown ? 1 : 0));
                musicBubbleController3.syncViews();
                return NoResult.INSTANCE;
            case 3:
                MusicBubbleController musicBubbleController4 = this.panel;
                PathParser.logInfoToCrashlytics("music", "panel_next", "");
                // Plays the next track using the owner's context from PanelDeps.
                AudioMixingManager.instance.playNext(musicBubbleController4.owner.context);
                return NoResult.INSTANCE;
            default:
                MusicBubbleController musicBubbleController5 = this.panel;
                PathParser.logInfoToCrashlytics("music", "panel_open_list", "");
                // The aux foreground is acquired before the playlist activity is launched through
                // the owner's startActivity callback.
                VoiceSessionController.INSTANCE.acquireAuxForeground();
                PanelDeps panelDeps = musicBubbleController5.owner;
                panelDeps.startActivity.invoke(new Intent(panelDeps.context, (Class<?>) MusicPlaylistActivity.class));
                return NoResult.INSTANCE;
        }
    }
}
