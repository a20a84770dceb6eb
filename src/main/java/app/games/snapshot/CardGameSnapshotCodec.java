/*
 * Builds one Moshi JSON adapter for CardGameSnapshotEvent in a static initializer, so every user
 * shares the instance created when the class first initializes.
 */
package app.games.snapshot;

import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshotEvent;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

public abstract class CardGameSnapshotCodec {
    public static final JsonAdapter<CardGameSnapshotEvent> adapter;

    static {
        Moshi moshi = new Moshi.Builder().build();
        adapter = moshi.adapter(CardGameSnapshotEvent.class);
    }
}
