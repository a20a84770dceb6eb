/*
 * Holds the resume state of EditFamilyInfoActivity.uploadLogo: the resumed value, a state label
 * and a savedState slot, re-entering uploadLogo with the activity and itself on resumption.
 */
package app.family.ui;

import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UploadLogoContinuation extends ContinuationImpl {
    public Object savedState;
    public final EditFamilyInfoActivity activity;
    public int label;
    public Object value;

    public UploadLogoContinuation(EditFamilyInfoActivity editFamilyInfoActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = editFamilyInfoActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        // Sign bit set so uploadLogo resumes from the label.
        this.label |= Integer.MIN_VALUE;
        return EditFamilyInfoActivity.uploadLogo(this.activity, this);
    }
}
