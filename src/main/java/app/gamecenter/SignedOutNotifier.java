/*
 * Runnable that reports a signed-out, not-cancelled status for one callback id to the engine,
 * skipped when no activity is active at run time.
 */
package app.gamecenter;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

public final class SignedOutNotifier implements Runnable
{
	public final long callbackId;
	
	public SignedOutNotifier( final long cb_id )
	{
		this.callbackId	= cb_id;
	}
	
	@Override	public final void		run()
	{
		if ( AMTActivity.getActiveInstance() != null )
		{
			AMTRoot.onGameCenterLoggedInStatusChanged( false, false, this.callbackId );
		}
	}
}
