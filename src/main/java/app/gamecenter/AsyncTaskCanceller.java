/*
 * Runnable that cancels an AdvertisingIdTask, with interruption, only while its status is RUNNING;
 * a pending or finished task is left as it is.
 */
package app.gamecenter;

import android.os.AsyncTask;

public final class AsyncTaskCanceller implements Runnable
{
	public final GameCenterManager.AdvertisingIdTask task;
	
	public AsyncTaskCanceller( final GameCenterManager.AdvertisingIdTask tsk )
	{
		this.task	= tsk;
	}
	
	@Override
	public final void		run()
	{
		if ( this.task.getStatus() == AsyncTask.Status.RUNNING )
		{
			this.task.cancel( true );
		}
	}
}
