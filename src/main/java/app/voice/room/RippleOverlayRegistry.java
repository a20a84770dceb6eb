/*
 * Indexes ripple overlay views by seat id so they can be reset together; resetOverlays clears each
 * overlay's last active time and redraws it.
 */
package app.voice.room;

import com.solvifen.app.feature.voice.VoiceRippleOverlayView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RippleOverlayRegistry {
    public Function2<? super Integer, ? super Integer, Unit> overlayListener;
    public final LinkedHashMap<Integer, VoiceRippleOverlayView> overlaysByKey;

    public RippleOverlayRegistry(ArrayList arrayList) {
        // Sizes the map to hold the list without rehashing and never below 16: 4 entries give
        // mapCapacity 6, raised to 16; 30 give 41. A repeated seat id keeps the later view at the
        // first id's position in iteration order.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        if (capacity < 16) {
            capacity = 16;
        }
        LinkedHashMap<Integer, VoiceRippleOverlayView> linkedHashMap = new LinkedHashMap<>(capacity);
        for (OverlayConfig rippleSeatEntry : (ArrayList<OverlayConfig>) arrayList) {
            linkedHashMap.put(rippleSeatEntry.getSeatId(), rippleSeatEntry.getView());
        }
        this.overlaysByKey = linkedHashMap;
    }

    public final void resetOverlays() {
        for (VoiceRippleOverlayView voiceRippleOverlayView : this.overlaysByKey.values()) {
            voiceRippleOverlayView.lastActiveAt = 0L;
            voiceRippleOverlayView.refresh();
        }
    }
}
