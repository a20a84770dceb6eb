/*
 * Adapts the mini-player view's controls into a no-argument Kotlin function: action picks which
 * optional click callback of the view to forward to, 0 play, 1 previous, 2 next, 3 playlist, 4
 * mode, and any other value close. A null callback is skipped without error, and the result is
 * always Unit, so an instance can stand wherever a Function0 click handler is expected.
 */
package app.media.support;

import com.solvifen.app.feature.voice.music.MusicMiniPlayerView;

public final class MiniPlayerCallback implements kotlin.jvm.functions.Function0 {
    public final int action;
    public final MusicMiniPlayerView view;

    public MiniPlayerCallback(MusicMiniPlayerView musicMiniPlayerView, int action) {
        this.action = action;
        this.view = musicMiniPlayerView;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        // Callback fields are read on each invoke, not at construction, so handlers assigned to
        // the view later are still reached.
        MusicMiniPlayerView musicMiniPlayerView = this.view;
        switch (action) {
            case 0:
                kotlin.jvm.functions.Function0 playClick = musicMiniPlayerView.onPlayClick;
                if (playClick != null) {
                    playClick.invoke();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.jvm.functions.Function0 previousClick = musicMiniPlayerView.onPreviousClick;
                if (previousClick != null) {
                    previousClick.invoke();
                    break;
                }
                break;
            case 2:
                kotlin.jvm.functions.Function0 nextClick = musicMiniPlayerView.onNextClick;
                if (nextClick != null) {
                    nextClick.invoke();
                    break;
                }
                break;
            case 3:
                kotlin.jvm.functions.Function0 playlistClick = musicMiniPlayerView.onPlaylistClick;
                if (playlistClick != null) {
                    playlistClick.invoke();
                    break;
                }
                break;
            case 4:
                kotlin.jvm.functions.Function0 modeClick = musicMiniPlayerView.onModeClick;
                if (modeClick != null) {
                    modeClick.invoke();
                    break;
                }
                break;
            // Every unmatched action, negatives included, lands on close, so an out-of-range code
            // closes the player instead of throwing.
            default:
                kotlin.jvm.functions.Function0 closeClick = musicMiniPlayerView.onCloseClick;
                if (closeClick != null) {
                    closeClick.invoke();
                    break;
                }
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
