/*
 * Handles taps on the buttons of the custom-background claim screen, with the kind fixed at
 * construction choosing what a tap does. Kind 0 closes the activity. Kind 1 either launches a
 * claim request or starts activating a custom background, depending on the source of the screen's
 * current background. Any other kind opens the background preview. The claim path reads and sets
 * the activity's progressState, so a tap while an operation is already running is ignored.
 */
package app.reward.upload;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;
import app.session2.UserSession2;
import app.obvotor.ObvoTorSubmission;
import kotlinx.coroutines.BuildersKt;
import avatar.upload.ClaimRequest;
import com.solvifen.app.feature.rewardscenter.ui.CustomBgClaimActivity;
import errors.UnmatchedBranchException;

public final class ClaimButtonListener implements View.OnClickListener {
    public final int kind;
    public final CustomBgClaimActivity activity;

    public ClaimButtonListener(CustomBgClaimActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        CustomBgClaimActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                int flags = CustomBgClaimActivity.DEFAULT_FLAGS;
                // A non-null progressState means an apply or claim is already running, so a repeat
                // tap returns at once.
                if (activity.progressState != null) {
                    return;
                }
                int ordinal = activity.screen.background.source.ordinal();
                int userId = 0;
                // Source ordinal 0 goes through the claim launcher, 1 activates a custom background
                // directly, and 2 does nothing.
                if (ordinal == 0) {
                    Integer uid = UserSession2.getUserId(activity);
                    // A missing user id becomes 0, which the check below rejects like any other
                    // non-positive id.
                    int heroId = uid != null ? uid.intValue() : 0;
                    // All three ids must be positive before a ClaimRequest is built. For example,
                    // a valid user with roomId 0 only shows the toast, and nothing is launched.
                    if (heroId <= 0 || activity.roomId <= 0 || activity.purchaseId <= 0) {
                        Toast.makeText(activity, 2131886741, 0).show();
                        return;
                    } else if (activity.progressState != null) {
                        return;
                    } else {
                        activity.claimLauncher.launch(new ClaimRequest(activity.roomId, heroId, activity.kind, activity.purchaseId));
                        return;
                    }
                } else if (ordinal == 1) {
                    ObvoTorSubmission submission = activity.latestSubmission;
                    if (submission != null) {
                        Integer uid2 = UserSession2.getUserId(activity);
                        if (uid2 != null) {
                            userId = uid2.intValue();
                        }
                        // Activation needs a positive user id, a positive room id and no running
                        // operation. If any of these fails, the tap does nothing and, unlike the
                        // claim path, shows no toast.
                        if (userId > 0 && activity.roomId > 0 && activity.progressState == null) {
                            // Setting APPLYING before the launch blocks repeat taps, and
                            // bindScreen redraws the screen with the new state before the
                            // coroutine starts.
                            activity.progressState = ErrorUiState.APPLYING;
                            activity.bindScreen(activity.screen);
                            // The coroutine runs in the activity's lifecycle scope, so it is
                            // cancelled when the activity is destroyed.
                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ActivateCustomBgCoroutine(activity, submission, userId, null));
                        }
                    }
                    return;
                } else if (ordinal == 2) {
                    return;
                } else {
                    // Any source ordinal above 2 throws, so a new source value needs its own
                    // branch here.
                    throw new UnmatchedBranchException(0);
                }
            case 2:
                activity.openBackgroundPreview();
                return;
            // Kind 2 and every unlisted kind both open the preview.
            default:
                activity.openBackgroundPreview();
                return;
        }
    }
}
