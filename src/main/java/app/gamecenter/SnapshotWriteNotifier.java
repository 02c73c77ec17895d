/*
 * Holds one write outcome so it can be posted to the GL thread and passed unchanged to
 * onGameCenterSaveGameFinished along with the save name and the native callback id.
 */
package app.gamecenter;

import com.evriren.AMTRoot;

/**
 * Tells the engine on the GL thread whether the named save was written.
 */
public final class SnapshotWriteNotifier implements Runnable
{
	public final boolean	success;
	public final String		snapshotName;
	public final long		callbackId;
	
	public SnapshotWriteNotifier( final boolean success_, final String snapshotName_, final long cb_id )
	{
		this.success		= success_;
		this.snapshotName	= snapshotName_;
		this.callbackId		= cb_id;
	}
	
	@Override	public final void		run()
	{
		AMTRoot.onGameCenterSaveGameFinished( this.success, this.snapshotName, this.callbackId );
	}
}
