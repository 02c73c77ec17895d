/*
 * Holds a single started flag that outside observers read and write.
 */
package app.savedstate;

/**
 * Holds an owner's saved state. started is true between ON_START and ON_STOP (StartStopObserver
 * sets it).
 */
public final class SavedStateRegistry {
    public boolean started;
}
