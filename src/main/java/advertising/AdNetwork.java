/*
 * Enumerates the known ad networks; only appending keeps existing ordinals and service ids
 * unchanged.
 */
package advertising;

/**
 * The ad networks the engine knows. The ordinal is the engine's service id, so the order is fixed.
 */
public enum AdNetwork {
    asUnity, asAdMob, asTapligh, asFacebook, asAppLovin
}
