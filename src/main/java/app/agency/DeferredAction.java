/*
 * Runnable whose mode picks the work: mode 0 asks the status bar controller to hide its banner,
 * and any other mode hides the controller's secondary LinearLayout.
 */
package app.agency;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final StatusBarController target;

    public DeferredAction(StatusBarController repo, int mode) {
        this.mode = mode;
        this.target = repo;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                target.hideBanner();
                break;
            default:
                android.widget.LinearLayout v = (android.widget.LinearLayout) this.target.secondary;
                // 8 is View.GONE.
                v.setVisibility(8);
                break;
        }
    }
}
