package advertising;

/**
 * Marker for the factory the launcher hands to the ad manager.
 */
public interface AdServiceRegistry {
}
