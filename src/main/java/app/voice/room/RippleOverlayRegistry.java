package app.voice.room;

import com.solvifen.app.feature.voice.VoiceRippleOverlayView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import app.vip.center.VipPanelFunction;
import collections.IterablesUtil;
import collections.MapsUtil;

/**
 * Ripple overlay views keyed by seat id. The LinkedHashMap keeps the input order.
 */
public final class RippleOverlayRegistry {
    public VipPanelFunction overlayListener;
    public final LinkedHashMap overlaysByKey;

    public RippleOverlayRegistry(ArrayList arrayList) {
        // Sizes the map for the entry count, with a floor of 16 buckets.
        int capacity = MapsUtil.mapCapacity(IterablesUtil.collectionSizeOrDefault(arrayList, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
        for (RippleSeatEntry rippleSeatEntry : (ArrayList<RippleSeatEntry>) arrayList) {
            // When seat ids repeat, the later entry's view replaces the earlier one.
            linkedHashMap.put(rippleSeatEntry.seatId, rippleSeatEntry.view);
        }
        this.overlaysByKey = linkedHashMap;
    }

    public final void resetOverlays() {
        for (VoiceRippleOverlayView voiceRippleOverlayView : (Collection<VoiceRippleOverlayView>) this.overlaysByKey.values()) {
            // Clearing lastActiveAt before refresh lets each overlay redraw as inactive.
            voiceRippleOverlayView.lastActiveAt = 0L;
            voiceRippleOverlayView.refresh();
        }
    }
}
