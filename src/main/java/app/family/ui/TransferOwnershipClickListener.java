/*
 * Routes clicks for TransferOwnershipActivity by an action code fixed at construction: 0 finishes
 * the activity, 1 opens a confirmation fragment for the selected candidate, 2 clears the search, 3
 * reloads candidates, and any other code clears the search as 2 does. One class thus serves
 * several views, each built with its own code.
 */
package app.family.ui;

import android.view.View;

import com.solvifen.app.core.network.model.FamilyTransferCandidateDto;
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity;

public final class TransferOwnershipClickListener implements View.OnClickListener {
    /**
     * Fixed per instance; a code outside 0 to 3 silently gives the clear-search behaviour.
     */
    public final int action;
    public final TransferOwnershipActivity activity;

    public TransferOwnershipClickListener(TransferOwnershipActivity transferOwnershipActivity, int action) {
        this.action = action;
        this.activity = transferOwnershipActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                TransferOwnershipActivity transferOwnershipActivity = this.activity;
                int familyId = TransferOwnershipActivity.NONE;
                transferOwnershipActivity.finish();
                break;
            }
            case 1: {
                TransferOwnershipActivity transferOwnershipActivity = this.activity;
                FamilyTransferCandidateDto familyTransferCandidateDto = transferOwnershipActivity.getSelectedCandidate();
                // With no selected candidate the click does nothing.
                if (familyTransferCandidateDto != null) {
                    TransferOwnershipFragment companion = new TransferOwnershipFragment();
                    // The fragment is shown under the tag transfer_ownership_confirm before its
                    // candidate and transfer listener are set, so those setters act on a fragment
                    // already handed to the activity's fragment manager.
                    companion.show(transferOwnershipActivity.getSupportFragmentManager(), "transfer_ownership_confirm");
                    // The listener links the activity with this specific fragment instance.
                    TransferRequestListener transferRequestListener = new TransferRequestListener(transferOwnershipActivity, companion);
                    companion.setCandidate(familyTransferCandidateDto);
                    companion.setTransferRequest(transferRequestListener);
                    // bindCandidate runs only if the fragment already has a view at this point;
                    // the two setters above run in both cases.
                    if (companion.getView() != null) {
                        companion.bindCandidate();
                        break;
                    }
                }
                break;
            }
            case 2: {
                TransferOwnershipActivity transferOwnershipActivity = this.activity;
                int familyId = TransferOwnershipActivity.NONE;
                transferOwnershipActivity.clearSearch();
                break;
            }
            case 3: {
                TransferOwnershipActivity transferOwnershipActivity = this.activity;
                int familyId = TransferOwnershipActivity.NONE;
                transferOwnershipActivity.loadCandidates();
                break;
            }
            default: {
                TransferOwnershipActivity transferOwnershipActivity = this.activity;
                int familyId = TransferOwnershipActivity.NONE;
                transferOwnershipActivity.clearSearch();
                break;
            }
        }
    }
}
