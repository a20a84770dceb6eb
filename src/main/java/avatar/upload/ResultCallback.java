/*
 * Receives a ClaimRequest target, each UploadStep, and failures tagged with an int step.
 */
package avatar.upload;

public interface ResultCallback {
    void onTarget(ClaimRequest target);

    void onStep(UploadStep step);

    void onFailure(int step, Exception exception);
}
