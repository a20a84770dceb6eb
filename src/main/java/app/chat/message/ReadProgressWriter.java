package app.chat.message;

import android.content.SharedPreferences;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Stores the read and delivered marks for a (peer, local) user pair in
 * SharedPreferences. The delivered mark is kept at least as high as the read mark.
 *
 * Uses Math.max to ensure monotonic progress — the value never decreases.
 */
public final class ReadProgressWriter implements Function0<Unit> {
    public final SharedPreferences prefs;
    public final int peerId;
    public final int localId;
    public final long readValue;
    public final long deliveredValue;

    public ReadProgressWriter(SharedPreferences sharedPreferences, int i, int i2, long j, long j2) {
        this.prefs = sharedPreferences;
        this.peerId = i;
        this.localId = i2;
        this.readValue = j;
        this.deliveredValue = j2;
    }

    @Override
    public final Unit invoke() {
        int i = this.peerId;
        int i2 = this.localId;
        // Missing keys read as 0, so a pair that has never been stored takes the new values as
        // given.
        long j = this.prefs.getLong(ChatReceiptHelper.readKey(i, i2), 0L);
        long j2 = this.prefs.getLong(ChatReceiptHelper.deliveredKey(i, i2), 0L);
        long j3 = Math.max(j, this.readValue);
        // Delivered is raised to at least the new read mark: read 50 and delivered 40 store
        // delivered as 50.
        long j4 = Math.max(j2, Math.max(this.deliveredValue, j3));
        // Writes only when something rose, so repeated or older marks cause no disk write.
        if (j3 != j || j4 != j2) {
            this.prefs.edit()
                    .putLong(ChatReceiptHelper.readKey(i, i2), j3)
                    .putLong(ChatReceiptHelper.deliveredKey(i, i2), j4)
                    .commit();
        }
        return Unit.INSTANCE;
    }
}
