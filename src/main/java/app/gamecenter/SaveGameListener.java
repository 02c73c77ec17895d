/*
 * Completion handler for opening a snapshot to write. It writes the bytes, commits with an empty
 * metadata change and reports success from the commit's own completion. An unsuccessful open, a
 * conflict, a failed write or a thrown exception reports failure at once, and a failed write
 * discards the snapshot first.
 */
package app.gamecenter;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Writes the data into the opened snapshot and commits it; every outcome ends in
 * notifySnapshotWriteResult, success only after the commit completes.
 */
public final class SaveGameListener implements OnCompleteListener< SnapshotsClient.DataOrConflict< Snapshot > >
{
	public final GameCenterManager	manager;
	/**
	 * Held by reference and written as it stands when the open completes.
	 */
	public final byte[]				data;
	/**
	 * The write's discard and commit both go through this client.
	 */
	public final SnapshotsClient	client;
	public final String				snapshotName;
	public final long				callbackId;
	
	public SaveGameListener( final GameCenterManager manager_, final byte[] data_, final SnapshotsClient client_, final String snapshotName_, final long cb_id )
	{
		this.manager		= manager_;
		this.data			= data_;
		this.client			= client_;
		this.snapshotName	= snapshotName_;
		this.callbackId		= cb_id;
	}
	
	@Override	public final void		onComplete( final Task< SnapshotsClient.DataOrConflict< Snapshot > > task )
	{
		try
		{
			if ( !task.isSuccessful() )
			{
				GameCenterManager.notifySnapshotWriteResult( this.manager, false, this.snapshotName, task.getException(), this.callbackId );
				return;
			}
			
			// Policy 3 resolves conflicts when opening, so a conflict here is reported as a failure.
			final SnapshotsClient.DataOrConflict< Snapshot >	result	= task.getResult();
			if ( result.isConflict() )
			{
				GameCenterManager.notifySnapshotWriteResult( this.manager, false, this.snapshotName, null, this.callbackId );
				return;
			}
			
			final Snapshot	snapshot	= result.getData();
			// writeBytes returns false when the contents could not be written; the snapshot is
			// then discarded so it is not left open.
			if ( !snapshot.getSnapshotContents().writeBytes( this.data ) )
			{
				this.client.discardAndClose( snapshot );
				GameCenterManager.notifySnapshotWriteResult( this.manager, false, this.snapshotName, null, this.callbackId );
				return;
			}
			
			// EMPTY_CHANGE leaves the metadata as it is; the result is reported only when the
			// commit task completes, not here.
			this.client.commitAndClose( snapshot, SnapshotMetadataChange.EMPTY_CHANGE ).addOnCompleteListener( new OnCompleteListener< SnapshotMetadata >()
			{
				@Override public void onComplete( final Task< SnapshotMetadata > commitTask )
				{
					// Both isSuccessful and getException come from the commit task, so a rejected
					// commit reaches the engine as a failure with its cause.
					GameCenterManager.notifySnapshotWriteResult( SaveGameListener.this.manager, commitTask.isSuccessful(), SaveGameListener.this.snapshotName, commitTask.getException(), SaveGameListener.this.callbackId );
				}
			} );
		}
		catch( final Exception ex )
		{
			// Catches throws that happen before the commit listener is attached; a failing commit
			// arrives through commitTask instead.
			GameCenterManager.notifySnapshotWriteResult( this.manager, false, this.snapshotName, ex, this.callbackId );
		}
	}
}
