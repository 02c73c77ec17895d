/*
 * Holds the supplied input modules and state. The modules array starts empty, not null.
 */
package input;

/**
 * The input modules and state that the subclass supplies at startup.
 */
public final class ModuleHolder {
    public Module[] modules = new Module[0];
    public InputState state;
}
