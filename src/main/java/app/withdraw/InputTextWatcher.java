/*
 * Text watcher for two ChatFragment fields, chosen by variant; only onTextChanged acts. Variant 0
 * turns the typed text into a search on WalletViewModel. It picks the job, state flow and
 * coroutine by whether the view model's mode is UserType.User, and cancels the pending search
 * before starting a new one or clearing. Any other variant stores the amount and refreshes the
 * confirm button.
 */
package app.withdraw;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {
    public final int variant;
    public final ChatFragment fragment;

    public InputTextWatcher(ChatFragment walletWithdrawFragment, int i) {
        this.variant = i;
        this.fragment = walletWithdrawFragment;
    }

    private final void afterSearchTextChanged(Editable editable) {
    }

    private final void afterAmountTextChanged(Editable editable) {
    }

    private final void beforeSearchTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void beforeAmountTextChanged(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        int variant = this.variant;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int variant = this.variant;
    }

    @Override
    public final void onTextChanged(CharSequence s, int i, int i2, int i3) {
        switch (this.variant) {
            case 0:
                String valueOf;
                // A null sequence is treated as an empty string, which then counts as blank.
                if (s != null) {
                    valueOf = s.toString();
                } else {
                    valueOf = null;
                }
                if (valueOf == null) {
                    valueOf = "";
                }
                ChatFragment fragment = this.fragment;
                // In User mode the query uses agencySearchJob, selectionState and
                // UserSearchCoroutine; otherwise it uses userSearchJob, searchState and
                // AgencySearchCoroutine.
                if (fragment.getViewModel().mode == UserType.User) {
                    WalletViewModel viewModel = fragment.getViewModel();
                    String obj = kotlin.text.StringsKt.trim(valueOf).toString();
                    // Whitespace-only input such as "   " trims to empty: the pending search is
                    // cancelled and the state is reset to BrokerOption.INSTANCE, with no new
                    // search.
                    if (kotlin.text.StringsKt.isBlank(obj)) {
                        kotlinx.coroutines.Job job = viewModel.agencySearchJob;
                        if (job != null) {
                            job.cancel(null);
                        }
                        BrokerOption option = BrokerOption.INSTANCE;
                        kotlinx.coroutines.flow.MutableStateFlow stateFlow = viewModel.selectionState;
                        stateFlow.setValue(option);
                    } else {
                        // Cancelling before relaunching keeps at most one job stored, so typing
                        // "ab" and then "abc" leaves only the "abc" search running.
                        kotlinx.coroutines.Job cancellableJob = viewModel.agencySearchJob;
                        if (cancellableJob != null) {
                            cancellableJob.cancel(null);
                        }
                        viewModel.agencySearchJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.W_2.g(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new UserSearchCoroutine(viewModel, obj, null));
                    }
                    return;
                }
                WalletViewModel viewModel2 = fragment.getViewModel();
                String obj2 = kotlin.text.StringsKt.trim(valueOf).toString();
                // The same blank handling applies here, resetting searchState to
                // AnalyticsLog.INSTANCE.
                if (kotlin.text.StringsKt.isBlank(obj2)) {
                    kotlinx.coroutines.Job cancellableJob2 = viewModel2.userSearchJob;
                    if (cancellableJob2 != null) {
                        cancellableJob2.cancel(null);
                    }
                    AnalyticsLog analyticsLog = AnalyticsLog.INSTANCE;
                    kotlinx.coroutines.flow.MutableStateFlow stateFlow2 = viewModel2.searchState;
                    stateFlow2.setValue(analyticsLog);
                } else {
                    // The previous job is cancelled before the new one replaces it in
                    // userSearchJob.
                    kotlinx.coroutines.Job cancellableJob3 = viewModel2.userSearchJob;
                    if (cancellableJob3 != null) {
                        cancellableJob3.cancel(null);
                    }
                    viewModel2.userSearchJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.W_2.g(viewModel2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AgencySearchCoroutine(viewModel2, obj2, null));
                    return;
                }
                return;
            // The amount is stored untrimmed, and the confirm button is refreshed after setAmount
            // has stored it.
            default:
                ChatFragment chatFragment = this.fragment;
                WalletViewModel viewModel = chatFragment.getViewModel();
                String str = null;
                if (s != null) {
                    str = s.toString();
                }
                if (str == null) {
                    str = "";
                }
                viewModel.setAmount(str);
                chatFragment.updateConfirmButton();
                return;
        }
    }
}
