/*
 * Callback handed a SKU type together with a Runnable for that type.
 */
package app.ui.window;

public interface SkuReadyListener {
    void onReady(SkuType type, Runnable productDetailsRetriever);
}
