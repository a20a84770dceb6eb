/*
 * Supplies the SavedStateRegistry with a Bundle built from a BackgroundUploadController's pending
 * claim. saveState handles every kind value, 0 or not, the same way, so payload must be that
 * controller or the cast throws ClassCastException.
 */
package avatar.upload;

import androidx.savedstate.SavedStateRegistry;
import app.layout.segment.AppHelpers;
import kotlin.Pair;

public final class StateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object payload;

    public StateSaver(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final android.os.Bundle saveState() {
        switch (kind) {
            // Kind 0 is the one built (BackgroundUploadController); the other kinds copied androidx's own
            // SavedStateHandle, ActivityResultRegistry, FragmentActivity and FragmentManager providers.
            case 0:
            default: {
                // The cast and reads happen on each save, so the controller's current
                // pendingTarget and gifUri are used rather than values from construction.
                app.billing.purchase.BackgroundUploadController controller = (app.billing.purchase.BackgroundUploadController) payload;
                ClaimRequest request = controller.pendingTarget;
                android.os.Bundle bundle;
                // With no pending target the Bundle is empty, so the gif Uri is not saved either.
                if (request == null) {
                    bundle = new android.os.Bundle(0);
                } else {
                    // Five entries: the four ClaimRequest ints, boxed to Integer, under room_id,
                    // user_id, kind and purchase_id, plus the controller's gifUri under gif_uri.
                    Pair[] pairs = new Pair[5];
                    Integer roomId = request.roomId;
                    pairs[0] = new Pair("room_id", roomId);
                    Integer userId = request.userId;
                    pairs[1] = new Pair("user_id", userId);
                    Integer kind = request.kind;
                    pairs[2] = new Pair("kind", kind);
                    Integer purchaseId = request.purchaseId;
                    pairs[3] = new Pair("purchase_id", purchaseId);
                    android.net.Uri gifUri = controller.gifUri;
                    pairs[4] = new Pair("gif_uri", gifUri);
                    bundle = AppHelpers.bundleOf(pairs);
                }
                return bundle;
            }
        }
    }
}
