/*
 * An empty state type that the input holder keeps as its state.
 */
package input;

public class InputState {
}
