/*
 * Asks the active activity for its sign-in handler at construction. If that throws, the exception
 * is swallowed and the engine is ticked instead, leaving events null.
 */
package app.gamecenter;

import com.evriren.AMTActivity;

/**
 * Holds the Play Games wrapper that the app's createSignInHandler() returns; events stays null
 * when there is no active activity, no Game Center, or the creation fails.
 */
public final class AdConfig
{
	/**
	 * Marks the receiver of the advertising id lookup; AdvertisingIdTask casts it to AMTActivity.
	 */
	public interface Listener {}
	
	public GameCenterEvents	events;
	
	public AdConfig()
	{
		final AMTActivity	activity	= AMTActivity.getActiveInstance();
		if ( activity != null )
		{
			try
			{
				this.events	= activity.createSignInHandler();
			}
			catch( final Exception ex )
			{
				// Runs only on failure, in place of storing a handler.
				AMTActivity.tickEngine();
			}
		}
	}
}
