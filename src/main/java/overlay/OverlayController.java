package overlay;

/**
 * The activity steps a controller is handed: result, pause, resume, start and stop.
 */
public interface OverlayController {
    void handleActivityResult();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
