/*
 * Routes taps on the recharge agency wallet screen to one of four actions picked by kind: copying
 * the agency code, opening the ledger logs, starting a diamond sale, or starting a conversion.
 * Each action reads the view model's current agencies value and treats it as Ready only when it is
 * that type, so any other state yields null. The sell and convert arms check in the same order:
 * wallet flags first, then the agreement check, then an available balance above zero. Only after
 * all three pass is a bottom sheet shown in the fragment's child fragment manager.
 */
package app.recharge.agency;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity;


public final class AgencyClickListener implements View.OnClickListener {
    public final int kind;
    public final RechargeAgencyWalletFragment fragment;

    public AgencyClickListener(RechargeAgencyWalletFragment rechargeAgencyWalletFragment, int i) {
        this.kind = i;
        this.fragment = rechargeAgencyWalletFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RechargeAgencyWalletFragment rechargeAgencyWalletFragment = this.fragment;
        switch (this.kind) {
            case 0:
                // Copy does nothing unless the state is Ready and the code is non-null and not
                // blank; whitespace such as "  " copies nothing and shows no toast.
                Object value = rechargeAgencyWalletFragment.getViewModel().getAgencies().getValue();
                Ready rechargeAgencyWalletReady = value instanceof Ready ? (Ready) value : null;
                if (rechargeAgencyWalletReady != null) {
                    String str = rechargeAgencyWalletReady.getAgencyCode();
                    if (str != null && !kotlin.text.StringsKt.isBlank(str)) {
                        Context requireContext = rechargeAgencyWalletFragment.requireContext();
                        Object systemService = requireContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // If the system returns no ClipboardManager, the copy is skipped, but the
                        // confirmation toast below still shows.
                        ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("agency-code", str));
                        }
                        Toast.makeText(requireContext, 2131888982, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                int i = RechargeAgencyLogsActivity.DEFAULT_PAGE;
                // Opens the logs screen with an intent built from the fragment's context.
                rechargeAgencyWalletFragment.startActivity(RechargeLedgerLabels.createLogsIntent(rechargeAgencyWalletFragment.requireContext()));
                return;
            case 2:
                Object value2 = rechargeAgencyWalletFragment.getViewModel().getAgencies().getValue();
                Ready rechargeAgencyWalletReady2 = value2 instanceof Ready ? (Ready) value2 : null;
                // A non-Ready state skips the wallet flag check entirely; with Ready, both the
                // agency and the diamond wallet must be active, or the error path below runs.
                if (rechargeAgencyWalletReady2 == null || (rechargeAgencyWalletReady2.getAgencyActive() && rechargeAgencyWalletReady2.getDiamondWalletActive())) {
                    // A false agreement check ends the tap with no message from this listener.
                    if (rechargeAgencyWalletFragment.checkAgreementAccepted()) {
                        // Zero or negative available diamonds show a short toast and no sheet.
                        if (rechargeAgencyWalletFragment.getViewModel().getDiamondAvailable() <= 0) {
                            Toast.makeText(rechargeAgencyWalletFragment.requireContext(), 2131888983, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RechargeAgencyFragment sellBottomSheet = new RechargeAgencyFragment();
                        sellBottomSheet.show(rechargeAgencyWalletFragment.getChildFragmentManager(), "RechargeAgencySellFlowBottomSheet");
                        return;
                    }
                    return;
                }
                String buildErrorMessage = rechargeAgencyWalletFragment.buildErrorMessage(rechargeAgencyWalletReady2);
                // An empty error message means nothing is shown.
                if (buildErrorMessage.length() != 0) {
                    Toast.makeText(rechargeAgencyWalletFragment.requireContext(), buildErrorMessage, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
            default:
                Object value3 = rechargeAgencyWalletFragment.getViewModel().getAgencies().getValue();
                Ready rechargeAgencyWalletReady3 = value3 instanceof Ready ? (Ready) value3 : null;
                // Converting also needs the FUD wallet to be active, on top of the agency and
                // diamond wallet.
                if (rechargeAgencyWalletReady3 == null || (rechargeAgencyWalletReady3.getAgencyActive() && rechargeAgencyWalletReady3.getFudWalletActive() && rechargeAgencyWalletReady3.getDiamondWalletActive())) {
                    if (rechargeAgencyWalletFragment.checkAgreementAccepted()) {
                        if (rechargeAgencyWalletFragment.getViewModel().getFudAvailable() <= 0) {
                            Toast.makeText(rechargeAgencyWalletFragment.requireContext(), 2131888898, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (rechargeAgencyWalletFragment.getChildFragmentManager().findFragmentByTag("RechargeAgencyConvertBottomSheet") != null) {
                            return;
                        } else {
                            MoneyViewModel moneyViewModel = new MoneyViewModel();
                            moneyViewModel.show(rechargeAgencyWalletFragment.getChildFragmentManager(), "RechargeAgencyConvertBottomSheet");
                            return;
                        }
                    } else {
                        return;
                    }
                }
                String buildErrorMessage2 = rechargeAgencyWalletFragment.buildErrorMessage(rechargeAgencyWalletReady3);
                if (buildErrorMessage2.length() != 0) {
                    Toast.makeText(rechargeAgencyWalletFragment.requireContext(), buildErrorMessage2, Toast.LENGTH_LONG).show();
                    return;
                }
                return;
        }
    }
}
