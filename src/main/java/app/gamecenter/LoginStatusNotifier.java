/*
 * Runnable posted by GameCenterManager.notifyLoginStatusChanged. When run on the GL thread, it
 * forwards the signed-in flag, the cancelled flag and the callback id to
 * AMTRoot.onGameCenterLoggedInStatusChanged, but only if an activity is still active.
 */
package app.gamecenter;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

public final class LoginStatusNotifier implements Runnable
{
	public final boolean	signedIn;
	public final boolean	cancelled;
	public final long	callbackId;
	
	public LoginStatusNotifier( final boolean signedIn_, final boolean cancelled_, final long cb_id )
	{
		this.signedIn	= signedIn_;
		this.cancelled	= cancelled_;
		this.callbackId	= cb_id;
	}
	
	@Override	public final void		run()
	{
		if ( AMTActivity.getActiveInstance() != null )
		{
			AMTRoot.onGameCenterLoggedInStatusChanged( this.signedIn, this.cancelled, this.callbackId );
		}
	}
}
