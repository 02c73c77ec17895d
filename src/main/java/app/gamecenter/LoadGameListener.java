/*
 * Completion handler for opening a Play Games snapshot for reading. An unsuccessful task, a
 * conflict or any exception is reported as a failure. Otherwise it reads the contents fully,
 * closes the snapshot without committing and reports the bytes through
 * GameCenterManager.notifySnapshotReadResult.
 */
package app.gamecenter;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Reads the opened snapshot and closes it unchanged; the engine gets the bytes, byte[0] for a save
 * just created, or null on failure.
 */
public final class LoadGameListener implements OnCompleteListener< SnapshotsClient.DataOrConflict< Snapshot > >
{
	public final GameCenterManager	manager;
	public final String				snapshotName;
	public final long				callbackId;
	
	public LoadGameListener( final GameCenterManager manager_, final String snapshotName_, final long cb_id )
	{
		this.manager		= manager_;
		this.snapshotName	= snapshotName_;
		this.callbackId		= cb_id;
	}
	
	@Override	public final void		onComplete( final Task< SnapshotsClient.DataOrConflict< Snapshot > > task )
	{
		try
		{
			if ( !task.isSuccessful() )
			{
				// The task's exception is passed on with the failure.
				GameCenterManager.notifySnapshotReadResult( this.manager, false, null, this.snapshotName, task.getException(), this.callbackId );
				return;
			}
			
			final SnapshotsClient.DataOrConflict< Snapshot >	result	= task.getResult();
			// A conflict counts as a failed read with no exception; neither side of the conflict
			// is read or closed here.
			if ( result.isConflict() )
			{
				GameCenterManager.notifySnapshotReadResult( this.manager, false, null, this.snapshotName, null, this.callbackId );
				return;
			}
			
			final Snapshot	snapshot	= result.getData();
			// readFully loads the whole save into memory before the snapshot is closed.
			final byte[]	bytes		= snapshot.getSnapshotContents().readFully();
			
			// Closed through the manager's client so the next open of this name is not refused.
			final SnapshotsClient	client	= this.manager.getSnapshotsClient();
			// Without a client the snapshot is not closed, but the bytes are still reported as a
			// success.
			if ( client != null )
			{
				client.discardAndClose( snapshot );
			}
			GameCenterManager.notifySnapshotReadResult( this.manager, true, bytes, this.snapshotName, null, this.callbackId );
		}
		catch( final Exception ex )
		{
			// Any throw, including one from readFully or the close, ends in a failure report, so
			// the engine still gets an answer.
			GameCenterManager.notifySnapshotReadResult( this.manager, false, null, this.snapshotName, ex, this.callbackId );
		}
	}
}
