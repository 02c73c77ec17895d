/*
 * Makes the overlay for a kind code. Only kind 0 gets a Facebook session at construction.
 */
package overlay;

import facebook.FacebookSession;

/**
 * The session overlay: kind 0 holds the Facebook session. controller is an OverlayController
 * when one is set.
 */
public final class Overlay {
    public final int kind;
    public Object session = null;
    public Object controller = null;

    public Overlay(int kind) {
        this.kind = kind;
        // For any other kind, session stays null until something sets it.
        if (kind == 0) {
            session = new FacebookSession();
        }
    }
}
