/*
 * Carries one achievement load result from GameCenterManager.onAchievementsLoaded to the engine,
 * to be run on the GL thread. The constructor stores the success flag, the parallel
 * per-achievement arrays and the callback id as given, without copying them. run forwards them
 * unchanged to AMTRoot.onGameCenterLoadAchievementsComplete. On a failed load the arrays are
 * empty.
 */
package app.gamecenter;

import com.evriren.AMTRoot;

public final class AchievementsLoadedNotifier implements Runnable
{
	public final boolean				success;
	/**
	 * Index i of every array describes the same achievement, and onAchievementsLoaded allocates
	 * all of them with one length.
	 */
	public final String[]				ids;
	public final String[]				names;
	public final String[]				descriptions;
	public final double[]				progress;
	public final boolean[]				unlocked;
	public final boolean[]				hidden;
	public final long					callbackId;
	
	public AchievementsLoadedNotifier( final boolean success_, final String[] ids_, final String[] names_, final String[] descriptions_, final double[] progress_, final boolean[] unlocked_, final boolean[] hidden_, final long cb_id_ )
	{
		this.success		= success_;
		this.ids			= ids_;
		this.names			= names_;
		this.descriptions	= descriptions_;
		this.progress		= progress_;
		this.unlocked		= unlocked_;
		this.hidden			= hidden_;
		this.callbackId		= cb_id_;
	}
	
	@Override	public final void		run()
	{
		AMTRoot.onGameCenterLoadAchievementsComplete( this.success, this.ids, this.names, this.descriptions, this.progress, this.unlocked, this.hidden, this.callbackId );
	}
}
