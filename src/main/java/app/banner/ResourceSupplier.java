/*
 * Function0 that yields either a decoded bitmap or the showing value of an AgencyEntry, depending
 * on kind.
 */
package app.banner;

import kotlin.jvm.functions.Function0;

import android.graphics.BitmapFactory;

import com.solvifen.app.R;

public final class ResourceSupplier implements Function0 {
    public final int kind;
    public final AgencyEntry source;

    public ResourceSupplier(AgencyEntry agencyEntry, int i) {
        this.kind = i;
        this.source = agencyEntry;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 decodes the drawable again on every invocation, returning a new Bitmap, or null
        // if BitmapFactory cannot decode it. Any other kind reads showingState.getShowing() at
        // call time, so it reflects the current value.
        switch (this.kind) {
            case 0:
                return BitmapFactory.decodeResource(this.source.context.getResources(), R.drawable.queent_name);
            default:
                return this.source.showingState.getShowing();
        }
    }
}
