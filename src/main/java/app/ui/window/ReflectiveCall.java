/*
 * Runs a chain of four reflected methods for a SKU type and list. A static factory yields a
 * client, the query method takes the SKU type string, dispatch takes the SKU list, and finish
 * turns the response into the result. The caller supplies the classes and methods; this class only
 * stores and invokes them.
 */
package app.ui.window;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.belvera.BelveRa;

public final class ReflectiveCall {

    public static final MethodCache cache = new MethodCache();
    public static ReflectiveCall instance;

    public final Class clientClass;
    public final Class resultClass;
    public final Method factoryMethod, queryMethod, dispatchMethod, finishMethod;

    public ReflectiveCall(
            Class clientClass, Class resultClass,
            Method factoryMethod, Method queryMethod,
            Method dispatchMethod, Method finishMethod
    ) {
        this.clientClass = clientClass;
        this.resultClass = resultClass;
        this.factoryMethod = factoryMethod;
        this.queryMethod = queryMethod;
        this.dispatchMethod = dispatchMethod;
        this.finishMethod = finishMethod;
    }

    // Chains the reflective calls; a null result at any step or any failure yields null.
    public final Object query(SkuType skuType, ArrayList skuList) {
        Object client;
        Object handle;
        Object response;
        Class resultClass = this.resultClass;
        // When BelveRa reports this object as tracked, the method returns null without calling any
        // reflected method.
        boolean tracked = BelveRa.isTracked(this);
        try {
            // Each step's non-null result becomes the receiver of the next, and the first step
            // passes a null receiver because the factory is static. For example, a null client
            // stops the chain before queryMethod runs and yields null.
            return tracked ? null : ((client = ReflectionUtils.invokeMethod(clientClass, null, factoryMethod)) != null)
                    && ((handle = ReflectionUtils.invokeMethod(resultClass, client, queryMethod, skuType.skuType)) != null)
                    && ((response = ReflectionUtils.invokeMethod(resultClass, handle, this.dispatchMethod, skuList)) != null)
                    ? ReflectionUtils.invokeMethod(resultClass, response, finishMethod) : null;
        } catch (Throwable e) {
            // Any throwable, including reflection failures, is reported to BelveRa and
            // swallowed.
            BelveRa.handleThrowable(e, this);
            return null;
        }
    }
}
