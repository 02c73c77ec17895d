/*
 * The start, stop and destroy steps of a lifecycle, for an owner to call.
 */
package lifecycle;

public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onDestroy();
}
