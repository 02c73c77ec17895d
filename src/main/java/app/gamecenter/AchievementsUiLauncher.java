package app.gamecenter;

import android.content.Intent;

import com.evriren.AMTActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Each achievements screen uses its own request code, 12016 here and 12015 for all achievements,
 * so result handling can tell them apart.
 */
public final class AchievementsUiLauncher implements OnCompleteListener< Intent >
{
	public final GameCenterManager gameCenterManager;

	public AchievementsUiLauncher( final GameCenterManager p_gameCenterManager )
	{
		this.gameCenterManager       = p_gameCenterManager;
	}

	@Override	public final void		onComplete( final Task< Intent > task )
	{
		try
		{
			// Throws if the task failed or there is no active activity; the catch resets
			// uiShown so the screen can be requested again.
			AMTActivity.getActiveInstance().startActivityForResult( task.getResult(), 12016 );
		}
		catch ( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Fail to show achievements UI, startActivityForResult failed with exception: " + ex.getLocalizedMessage() );
			this.gameCenterManager.uiShown = false;
		}
	}
}
