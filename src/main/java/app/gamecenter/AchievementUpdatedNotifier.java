/*
 * Runnable that reports a finished achievement update to the engine: it holds an achievement id
 * and a callback id, and run passes both to AMTRoot.onGameCenterAchievementUpdated with success
 * always true.
 */
package app.gamecenter;

import com.evriren.AMTRoot;

public final class AchievementUpdatedNotifier implements Runnable
{
	public final String											achievementId;
	public final long											achievementProgressCallbackId;
	
	public AchievementUpdatedNotifier( final String achievementId_, final long achievementProgressCallbackId_ )
	{
		this.achievementId					= achievementId_;
		this.achievementProgressCallbackId	= achievementProgressCallbackId_;
	}
	
	@Override	public final void		run()
	{
		AMTRoot.onGameCenterAchievementUpdated( true, this.achievementId, this.achievementProgressCallbackId );
	}
}
