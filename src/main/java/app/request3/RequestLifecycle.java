/*
 * Request lifecycle observer; implementers must provide start, while onAttach and onDetach default
 * to doing nothing.
 */
package app.request3;

import androidx.lifecycle.DefaultLifecycleObserver;

public interface RequestLifecycle extends DefaultLifecycleObserver {


    void start();


    default void onAttach() {
    }


    default void onDetach() {
    }
}
