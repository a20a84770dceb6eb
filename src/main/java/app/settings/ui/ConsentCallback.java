/*
 * Receives the ConsentRequest chosen in ConsentDialogFragment, GRANTED or DENIED from
 * ConsentClickListener.
 */
package app.settings.ui;

import app.account.model.ConsentRequest;

public interface ConsentCallback {
    void onResult(ConsentRequest consentRequest);
}
