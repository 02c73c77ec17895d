/*
 * Holds one read result so it can be posted to the GL thread and passed unchanged to
 * onGameCenterLoadGameFinished.
 */
package app.gamecenter;

import com.evriren.AMTRoot;

/**
 * Hands the read save data to the engine on the GL thread; null data means the read failed.
 */
public final class SnapshotReadNotifier implements Runnable
{
	/**
	 * Passed on as it stands; the runnable adds no checks.
	 */
	public final byte[]		data;
	public final String		snapshotName;
	public final long		callbackId;
	
	public SnapshotReadNotifier( final byte[] data_, final String snapshotName_, final long cb_id )
	{
		this.data			= data_;
		this.snapshotName	= snapshotName_;
		this.callbackId		= cb_id;
	}
	
	@Override	public final void		run()
	{
		AMTRoot.onGameCenterLoadGameFinished( this.data, this.snapshotName, this.callbackId );
	}
}
