/*
 * Holds the resume state of EditFamilyInfoActivity.loadMyFamilyState for one activity, and
 * re-enters that static helper with the activity and itself when the coroutine resumes.
 */
package app.family.ui;

import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EditFamilyInfoContinuation extends ContinuationImpl {
    public final EditFamilyInfoActivity activity;
    public Object result;
    public int label;

    public EditFamilyInfoContinuation(EditFamilyInfoActivity editFamilyInfoActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = editFamilyInfoActivity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets loadMyFamilyState recognize its saved state and continue from the
        // stored label.
        this.label |= Integer.MIN_VALUE;
        return EditFamilyInfoActivity.loadMyFamilyState(this.activity, this);
    }
}
