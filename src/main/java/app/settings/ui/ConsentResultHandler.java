/*
 * Turns a consent choice into background work. onResult builds an AccountRepository for the host
 * activity, then launches a SubmitConsentAndDismiss coroutine in the host's lifecycle scope. It
 * hands over the int given at construction (PrivacySettingsClickListener passes the user id), the
 * dialog, the onConsent action, the repository and the chosen ConsentRequest. The launch returns
 * at once, and the rest of the work happens inside SubmitConsentAndDismiss.
 */
package app.settings.ui;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.account.model.ConsentRequest;
import app.account.remote.AccountRepository;

public final class ConsentResultHandler implements ConsentCallback {

    public final androidx.fragment.app.FragmentActivity host;
    public final int count;
    public final ConsentDialogFragment dialog;
    public final kotlin.jvm.functions.Function0 onConsent;

    public ConsentResultHandler(
            androidx.fragment.app.FragmentActivity host,
            int i,
            ConsentDialogFragment dialog,
            kotlin.jvm.functions.Function0 onConsent
    ) {
        this.host = host;
        this.count = i;
        this.dialog = dialog;
        this.onConsent = onConsent;
    }

    @Override
    public final void onResult(ConsentRequest consentRequest) {
        androidx.fragment.app.FragmentActivity host = this.host;
        // A new repository is created for each result rather than being kept on this handler.
        AccountRepository repo = new AccountRepository(host);
        // lifecycleScope belongs to the host, so the launched coroutine is cancelled when the host
        // is destroyed.
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(host);
        ConsentDialogFragment dialog = this.dialog;
        kotlin.jvm.functions.Function0 onConsent = this.onConsent;
        int count = this.count;
        kotlinx.coroutines.BuildersKt.launch(lifecycleScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SubmitConsentAndDismiss(host,
                        count,
                        dialog,
                        onConsent,
                        repo,
                        consentRequest));
    }
}
