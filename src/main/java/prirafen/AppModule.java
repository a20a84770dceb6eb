/*
 * Exposes the AppDependencies singleton as an interface constant, so implementors can read
 * defaults directly.
 */
package prirafen;

public interface AppModule {

    AppDependencies defaults = AppDependencies.INSTANCE;

}
