package app.reward.upload;

import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity;

/**
 * Continuation for CustomRewardUploadActivity.uploadCroppedImage. L$0 keeps an UploadState and L$1
 * a String across the suspension, result takes the resumed value, and label records progress.
 */
public final class RewardUploadContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public UploadState L$0;
    public String L$1;
    public Object result;
    public int label;
    public final CustomRewardUploadActivity this$0;

    public RewardUploadContinuation(CustomRewardUploadActivity customRewardUploadActivity, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.this$0 = customRewardUploadActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the state machine as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        // Calls the static uploadCroppedImage with the stored activity and this object, so the
        // upload picks up from the saved fields.
        return CustomRewardUploadActivity.uploadCroppedImage(this.this$0, 0, null, this);
    }
}
