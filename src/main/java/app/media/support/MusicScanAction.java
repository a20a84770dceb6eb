/*
 * Packs three jobs for the local music scan activity into one Function0: action 0 builds a
 * MusicLibrary, action 1 builds a MusicAdapter whose PermissionCallback is bound to the activity,
 * and any other value refreshes the library and returns Unit.
 */
package app.media.support;

import com.solvifen.app.feature.voice.music.LocalMusicScanActivity;

public final class MusicScanAction implements kotlin.jvm.functions.Function0 {
    public final int action;
    public final LocalMusicScanActivity activity;

    public MusicScanAction(LocalMusicScanActivity localMusicScanActivity, int action) {
        this.action = action;
        this.activity = localMusicScanActivity;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        final LocalMusicScanActivity localMusicScanActivity = this.activity;
        switch (action) {
            case 0: {
                // Each call builds a new instance, so a caller that needs one shared object must
                // keep the first result.
                return new MusicLibrary(localMusicScanActivity);
            }
            case 1: {
                return new MusicAdapter(new PermissionCallback(localMusicScanActivity, 0));
            }
            default: {
                localMusicScanActivity.refreshLibrary();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
