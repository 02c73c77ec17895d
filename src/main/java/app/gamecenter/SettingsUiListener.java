/*
 * Launches the settings intent that a Game Center task produced.
 */
package app.gamecenter;

import android.content.Intent;

import com.evriren.AMTActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Opens the Game Center settings screen with request code 12017; a failure resets
 * uiShown like the achievements screens do.
 */
public final class SettingsUiListener implements OnCompleteListener< Intent >
{
	public final GameCenterManager gameCenterManager;

	public SettingsUiListener( final GameCenterManager p_gameCenterManager )
	{
		this.gameCenterManager       = p_gameCenterManager;
	}

	@Override	public final void		onComplete( final Task< Intent > task )
	{
		try
		{
			// getResult throws on a failed task, and a null active instance throws here too; both
			// land in the catch, which clears uiShown so the screen can be requested again.
			AMTActivity.getActiveInstance().startActivityForResult( task.getResult(), 12017 );
		}
		catch ( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Fail to show settings UI, startActivityForResult failed with exception: " + ex.getLocalizedMessage() );
			this.gameCenterManager.uiShown = false;
		}
	}
}
