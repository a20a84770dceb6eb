/*
 * Serves as a no-argument callback for EditFamilyInfoActivity whose effect is fixed by the action
 * code given at construction: 0 and 1 refresh the counters and save button, 2 builds a FamilyApi,
 * and any other code builds an UploadApi. A new FamilyApi is made on each invoke.
 */
package app.family.ui;

import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity;
import com.squareup.moshi.Moshi;

import app.family.FamilyApi;
import app.network.ApiClient;
import app.network.UploadApi;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class EditFamilyInfoInvoker implements Function0 {
    /**
     * Picks the branch in invoke; any value other than 0, 1 or 2, negatives included, reaches the
     * UploadApi branch.
     */
    public final int action;
    public final EditFamilyInfoActivity activity;

    public EditFamilyInfoInvoker(EditFamilyInfoActivity editFamilyInfoActivity, int action) {
        this.action = action;
        this.activity = editFamilyInfoActivity;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0: {
                EditFamilyInfoActivity editFamilyInfoActivity = this.activity;
                int familyId = EditFamilyInfoActivity.DEFAULT_FAMILY_ID;
                // Counters are refreshed before the save button; codes 0 and 1 run identical
                // steps.
                editFamilyInfoActivity.updateCounters();
                editFamilyInfoActivity.updateSaveButton();
                return Unit.INSTANCE;
            }
            case 1: {
                EditFamilyInfoActivity editFamilyInfoActivity = this.activity;
                int familyId = EditFamilyInfoActivity.DEFAULT_FAMILY_ID;
                editFamilyInfoActivity.updateCounters();
                editFamilyInfoActivity.updateSaveButton();
                return Unit.INSTANCE;
            }
            case 2: {
                EditFamilyInfoActivity editFamilyInfoActivity = this.activity;
                int familyId = EditFamilyInfoActivity.DEFAULT_FAMILY_ID;
                return new FamilyApi(editFamilyInfoActivity);
            }
            default: {
                EditFamilyInfoActivity editFamilyInfoActivity = this.activity;
                int familyId = EditFamilyInfoActivity.DEFAULT_FAMILY_ID;
                Moshi moshi = ApiClient.moshi;
                // Gets a Retrofit instance for the activity from ApiClient and has Retrofit create
                // the UploadApi implementation.
                return (UploadApi) ApiClient.retrofit(editFamilyInfoActivity).create(UploadApi.class);
            }
        }
    }
}
