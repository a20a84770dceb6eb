package app.cybeza;

/**
 * The outcome of a join-code check that CodeEntryDialog.handleState shows; Denied carries the block reason.
 */
public interface PermissionResult {
}
