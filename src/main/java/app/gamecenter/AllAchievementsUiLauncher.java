package app.gamecenter;

import android.content.Intent;

import com.evriren.AMTActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Opens the achievements screen with request code 12015; the screen launched with 12016 uses the
 * same failure handling.
 */
public final class AllAchievementsUiLauncher implements OnCompleteListener< Intent >
{
	public final GameCenterManager gameCenterManager;

	public AllAchievementsUiLauncher( final GameCenterManager p_gameCenterManager )
	{
		this.gameCenterManager       = p_gameCenterManager;
	}

	@Override	public final void		onComplete( final Task< Intent > task )
	{
		try
		{
			// Throws if the task failed or there is no active activity; the catch resets
			// uiShown so the screen can be requested again.
			AMTActivity.getActiveInstance().startActivityForResult( task.getResult(), 12015 );
		}
		catch ( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Fail to show achievements UI, startActivityForResult failed with exception: " + ex.getLocalizedMessage() );
			this.gameCenterManager.uiShown = false;
		}
	}
}
