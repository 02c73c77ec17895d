package app.gamecenter;

import androidx.activity.n;

import com.evriren.AMTActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.b_2;

import v5.a_2;
import v5.p_2;

/**
 * Holds the manager and activity it was built with, so the review flow opens against that activity
 * once the request task completes.
 */
public final class ReviewFlowListener implements a_2< ReviewInfo >
{
	public final b_2		reviewManager;
	public final AMTActivity	activityManager;
	
	public ReviewFlowListener( final b_2 mngr, final AMTActivity actMngr )
	{
		this.reviewManager		= mngr;
		this.activityManager	= actMngr;
	}
	
	@Override
	public final void a( final p_2 task )
	{
		if ( task.d() )
		{
			// We can get the ReviewInfo object
			final ReviewInfo		reviewInfo		= (ReviewInfo) task.c();
			
			// launch review flow
			final p_2 reviewFlow	= this.reviewManager.a( this.activityManager, reviewInfo );
			
			reviewFlow.a( new n() );
		}
		else
		{
			// On failure nothing is shown and no callback is sent.
			task.b().getLocalizedMessage();
			AMTActivity.tickEngine();
		}
	}
}
