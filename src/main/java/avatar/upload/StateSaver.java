package avatar.upload;

import androidx.savedstate.SavedStateRegistry;
import app.activity.RegistryState;
import app.activity.ResultRegistry;
import app.core.ActivityTarget;
import app.core.FragmentManager;
import app.layout.segment.AppHelpers;
import kotlin.Pair;

/**
 * One SavedStateProvider serves several owners. kind decides how payload is cast, so a mismatched
 * pair throws ClassCastException.
 */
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
            case 0: {
                app.billing.purchase.BackgroundUploadController controller = (app.billing.purchase.BackgroundUploadController) payload;
                ClaimRequest request = (ClaimRequest) controller.pendingTarget;
                android.os.Bundle bundle;
                // With no pending request an empty bundle is saved, and a restore sees none of the
                // keys below.
                if (request == null) {
                    bundle = new android.os.Bundle(0);
                } else {
                    // These keys must match the ones read back on restore. gif_uri comes from the
                    // controller, not from the request.
                    Pair[] pairs = new Pair[5];
                    Integer roomId = request.roomId;
                    pairs[0] = new Pair("room_id", roomId);
                    Integer userId = request.userId;
                    pairs[1] = new Pair("user_id", userId);
                    Integer kind = request.kind;
                    pairs[2] = new Pair("kind", kind);
                    Integer purchaseId = request.purchaseId;
                    pairs[3] = new Pair("purchase_id", purchaseId);
                    android.net.Uri gifUri = (android.net.Uri) controller.gifUri;
                    pairs[4] = new Pair("gif_uri", gifUri);
                    bundle = AppHelpers.bundleOf(pairs);
                }
                return bundle;
            }
            case 1: {
                androidx.lifecycle.SavedStateHandle handle = (androidx.lifecycle.SavedStateHandle) payload;
                return androidx.lifecycle.SavedStateHandle.saveState(handle);
            }
            case 2: {
                ResultRegistry resultRegistry = (ResultRegistry) payload;
                android.os.Bundle bundle = new android.os.Bundle();
                RegistryState state = resultRegistry.state;
                state.getClass();
                java.util.LinkedHashMap registered;
                registered = state.registered;
                // Codes and keys are two parallel lists taken from one LinkedHashMap, so position
                // i in each refers to the same entry.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new java.util.ArrayList(registered.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new java.util.ArrayList(registered.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new java.util.ArrayList(state.launched));
                // pendingResult is copied into a new Bundle, so later puts on the registry's
                // bundle do not change what was saved.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new android.os.Bundle(state.pendingResult));
                return bundle;
            }
            case 3: {
                ActivityTarget target = (ActivityTarget) payload;
                // repeat until nothing is left pending
                while (ActivityTarget.hasMore(target.pollPending())) {
                }
                androidx.lifecycle.LifecycleRegistry registry = target.registry;
                // ON_STOP is dispatched during the save, after pending work is drained and before
                // the empty bundle is returned.
                androidx.lifecycle.Lifecycle.Event event = androidx.lifecycle.Lifecycle.Event.ON_STOP;
                registry.handleLifecycleEvent(event);
                return new android.os.Bundle();
            }
            default:
                // Any kind other than 0–3 is treated as a FragmentManager.
                FragmentManager manager = (FragmentManager) payload;
                return manager.saveAllState();
        }
    }
}
