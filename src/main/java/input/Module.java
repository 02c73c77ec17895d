/*
 * An input module whose only step, init, sets it up.
 */
package input;

public interface Module {
    void init();
}
