package network;

/**
 * An empty interface, so implementers take on no methods.
 */
public interface NetworkHandler {
}
