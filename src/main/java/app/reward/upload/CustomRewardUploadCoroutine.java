package app.reward.upload;

import android.net.Uri;

import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity;

/**
 * Coroutine body that loads an image from a Uri and gives null if the load fails.
 */
public final class CustomRewardUploadCoroutine extends Md.j_2 implements Ud.p_2 {
    public Object L$0;
    public final CustomRewardUploadActivity this$0;
    public final Uri uri;

    public CustomRewardUploadCoroutine(CustomRewardUploadActivity customRewardUploadActivity, Uri uri, Kd.d_2 completion) {
        super(2, completion);
        this.this$0 = customRewardUploadActivity;
        this.uri = uri;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 continuation, Object obj) {
        CustomRewardUploadCoroutine customRewardUploadCoroutine = new CustomRewardUploadCoroutine(this.this$0, this.uri, continuation);
        customRewardUploadCoroutine.L$0 = obj;
        return customRewardUploadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the scope, then runs it with the unit value.
        return ((CustomRewardUploadCoroutine) a((Kd.d_2) obj2, (he.z_2) obj)).g(Gd.q_2.a);
    }

    @Override
    public final Object g(Object obj) {
        Object result;
        Ld.a_2 coroutineSingletons = Ld.a_2.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure.
        w3.n.O(obj);
        he.z_2 coroutineScope = (he.z_2) this.L$0;
        CustomRewardUploadActivity customRewardUploadActivity = this.this$0;
        Uri uri = this.uri;
        try {
            result = CustomRewardUploadActivity.loadImageFromUri(customRewardUploadActivity, uri);
        } catch (Throwable th) {
            // The throwable is wrapped, so the failure is reported as null instead of propagating.
            result = w3.n.e(th);
        }
        // A wrapped failure is an instance of Gd.i_2; anything else is the loaded result.
        if (!(result instanceof Gd.i_2)) {
            return result;
        }
        return null;
    }
}
