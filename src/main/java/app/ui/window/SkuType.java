/*
 * Two SKU categories, each carrying the string that ReflectiveCall.query passes to its query
 * method.
 */
package app.ui.window;

public enum SkuType {
    INAPP("inapp"),
    SUBS("subs");

    public final String skuType;

    SkuType(String skuType) {
        this.skuType = skuType;
    }

}
