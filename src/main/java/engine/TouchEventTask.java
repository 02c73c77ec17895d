/*
 * Carries one touch event from the UI thread to the engine on the GL thread. The constructor only
 * stores the two pointer arrays and the action, and run forwards them once.
 */
package engine;

import com.evriren.AMTRoot;

/**
 * Hands one touch event to the engine on the GL thread. Both arrays hold x,y pairs for pointer ids
 * 0 to 3, -1 where there is no data; action is 0 down, 1 move, 2 up.
 */
public final class TouchEventTask implements Runnable {
    public final float[] positions;
    public final float[] activePositions;
    public final int action;

    public TouchEventTask(float[] positions, float[] activePositions, int action) {
        this.positions = positions;
        this.activePositions = activePositions;
        this.action = action;
    }

    @Override
    public final void run() {
        // Each array goes with its own length. Pointer 1 with no data leaves indices 2 and 3 at
        // -1.
        AMTRoot.onInputEvent(positions, positions.length, activePositions, activePositions.length, action);
    }
}
