/*
 * Mutable state for one diagnosis row: the binding is fixed, while message starts empty and status
 * starts as PENDING.
 */
package app.settings.about;

import app.ui.binding.DiagnosisRowBinding;

public final class ProbeState {
    public final DiagnosisRowBinding binding;
    public String message = "";
    public CheckOutcome status;

    public ProbeState(DiagnosisRowBinding rowBinding) {
        this.binding = rowBinding;
        this.status = CheckOutcome.PENDING;
    }
}
