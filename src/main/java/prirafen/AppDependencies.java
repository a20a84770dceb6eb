/*
 * Holds a singleton created at class load together with two shared static members. dispatcher is a
 * SynchronizedLazyImpl over an AnimationCache built with 10, so its value is computed once on
 * first access under a lock. clock is a ChipRow built with 8.
 */
package prirafen;

import app.ui.anim.AnimationCache;
import app.util3.ChipRow;
import kotlin.SynchronizedLazyImpl;

public final class AppDependencies {
    public static final AppDependencies INSTANCE;

    public static final SynchronizedLazyImpl dispatcher;

    public static final ChipRow clock;

    static {
        AppDependencies defaultDependencies = new AppDependencies();
        INSTANCE = defaultDependencies;
        dispatcher = new SynchronizedLazyImpl(new AnimationCache(10));
        clock = new ChipRow(8);
    }

}
