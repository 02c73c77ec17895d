/*
 * Completion listener that ignores the task result and only ticks the engine; sign-out and the
 * review flow both use it.
 */
package app.gamecenter;

import com.evriren.AMTActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class SignOutCompleteListener implements OnCompleteListener< Void >
{
	@Override	public final void		onComplete( final Task< Void > task )
	{
		AMTActivity.tickEngine();
	}
}
