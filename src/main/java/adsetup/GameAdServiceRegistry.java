/*
 * An empty registry handed to the ad manager; it carries no fields or methods of its own.
 */
package adsetup;

import advertising.AdServiceRegistry;

/**
 * The game's ad service factory; the ad manager creates the providers itself once it sees one.
 */
public class GameAdServiceRegistry implements AdServiceRegistry {
    public GameAdServiceRegistry() {
    }
}
