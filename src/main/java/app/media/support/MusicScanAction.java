package app.media.support;

import androidx.lifecycle.LifecycleOwnerKt;

import com.solvifen.app.feature.voice.music.LocalMusicScanActivity;

import java.util.List;

/**
 * One lambda class for several actions: 0 builds the music library, 1 builds the adapter with a
 * permission callback, any other value launches a library refresh in the activity's lifecycle
 * scope.
 */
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
                List entries = LocalMusicScanActivity.ENTRIES;
                return new MusicLibrary(localMusicScanActivity);
            }
            case 1: {
                List entries = LocalMusicScanActivity.ENTRIES;
                return new MusicAdapter(new PermissionCallback(localMusicScanActivity, 0));
            }
            default: {
                List entries = LocalMusicScanActivity.ENTRIES;
                // Flag value 3 leaves both the start mode and context at their defaults.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(localMusicScanActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RefreshLibraryCoroutine(localMusicScanActivity, null));
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
