package app.vip.center;

import app.banner.CardSelectBanner;
import app.bridge.BiddingView;
import app.bridge.TrumpOverlayView;
import app.cardgame2.CardGameWinnerView;
import app.media.support.AudioMixingManager;
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity;
import app.banner.ContractSelectBanner;
import cardgame.TimerPanelStyle;
import musicpanel.MusicPanelController;
import voiceui.VoiceUiController;

/**
 * Ids 2, 3, 19 to 22 and 25: class-loading reads of the bidding and trump overlays, the winner card and
 * the music playlist screen (with the music panel's stop, play/pause and mute), whose static fields stand nowhere; no file
 * constructs VipLazyFactory with these ids.
 * The provider ids of another version that shared {@link VipLazyFactory}'s ids 10 and 12: they read the
 * Trix card module's banners, which stay out of the build. No file constructs VipLazyFactory with these
 * ids. Kept out of the build, under its own name so the two never meet. Also the arms 23 and 28 and the music
 * panel constructor (id 29): their classes (TimerPanelStyle, VoiceUiController, MusicPanelController) stand
 * nowhere, and only kept-out-for-good files build them (MusicBubbleController 28, MultiCaseInvoker2 29).
 */
public final class VipLazyFactory2
implements kotlin.jvm.functions.Function0 {
    public final int providerId;

    public VipLazyFactory2(int n) {
        this.providerId = n;
    }

    @Override
    public final Object invoke() {
        switch (this.providerId) {
            case 28: {
                return new VoiceUiController();
            }
            case 25: {
                int n2 = CardGameWinnerView.DEFAULT_INDEX;
                // Several ids only touch a static field and return 0L; the read still makes sure
                // that class is loaded.
                return 0L;
            }
            case 22: {
                int n5 = MusicPlaylistActivity.STABLE;
                AudioMixingManager.INSTANCE.stop("manual_stop");
                return kotlin.Unit.INSTANCE;
            }
            case 21: {
                int n5 = MusicPlaylistActivity.STABLE;
                AudioMixingManager audioMixingManager = AudioMixingManager.INSTANCE;
                AudioMixingManager.togglePlayPause();
                return kotlin.Unit.INSTANCE;
            }
            case 20: {
                int n5 = MusicPlaylistActivity.STABLE;
                AudioMixingManager audioMixingManager = AudioMixingManager.INSTANCE;
                AudioMixingManager.toggleMute();
                return kotlin.Unit.INSTANCE;
            }
            case 19: {
                int n5 = MusicPlaylistActivity.STABLE;
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                int n13 = TrumpOverlayView.STABLE;
                return 0L;
            }
            case 2: {
                int n14 = BiddingView.STABLE;
                return 0L;
            }
            case 23: {
                int n4 = TimerPanelStyle.INITIAL_PICK;
                return 0L;
            }
            case 12: {
                int n8 = ContractSelectBanner.STABLE;
                return 0L;
            }
            case 10: {
                int n10 = CardSelectBanner.STABLE;
                return 0L;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The panel argument is not stored; only the provider id 29 is set, which runs the default
     * branch.
     */
    public VipLazyFactory2(MusicPanelController panel) {
        this.providerId = 29;
    }
}
