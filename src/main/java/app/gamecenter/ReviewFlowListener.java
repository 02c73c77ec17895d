/*
 * Handles the result of a review info request. On success it launches the in-app review flow on
 * the stored activity with the received ReviewInfo; on failure it only ticks the engine. In both
 * cases the caller gets no result back.
 */
package app.gamecenter;

import com.evriren.AMTActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowListener implements OnCompleteListener< ReviewInfo >
{
	public final ReviewManager		reviewManager;
	public final AMTActivity	activityManager;
	
	public ReviewFlowListener( final ReviewManager mngr, final AMTActivity actMngr )
	{
		this.reviewManager		= mngr;
		this.activityManager	= actMngr;
	}
	
	@Override
	public final void onComplete( final Task< ReviewInfo > task )
	{
		if ( task.isSuccessful() )
		{
			// We can get the ReviewInfo object
			final ReviewInfo		reviewInfo		= task.getResult();
			
			// launch review flow
			final Task< Void > reviewFlow	= this.reviewManager.launchReviewFlow( this.activityManager, reviewInfo );
			
			// SignOutCompleteListener is reused here because it only ticks the engine; the outcome
			// of the review flow is not inspected.
			reviewFlow.addOnCompleteListener( new SignOutCompleteListener() );
		}
		else
		{
			if ( task.getException() != null )
			{
				task.getException().getLocalizedMessage();
			}
			AMTActivity.tickEngine();
		}
	}
}
