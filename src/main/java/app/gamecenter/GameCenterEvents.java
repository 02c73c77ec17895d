package app.gamecenter;

/**
 * Marks the Game Center wrapper held by AdConfig.events; every user casts it to GameCenterManager.
 */
public interface GameCenterEvents {}
