/*
 * Tracks the player's Google Play Games sign-in state and connects sign-in, sign-out and
 * achievement loading to the engine. Public methods start asynchronous Play services tasks. Their
 * completion listeners call handleSignInResult, fillPlayerState or onAchievementsLoaded, which
 * update the shared fields and post notifier Runnables to the GL thread through runOnGlThread.
 * Results are matched to callers by callbackId and pendingAchievementsCallbackId, and a zero id
 * means nothing is posted. The constructor needs an active activity to check service availability
 * and restore an earlier sign-in. AdvertisingIdTask fetches the advertising id off the main
 * thread.
 */
package app.gamecenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.evriren.AMTActivity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public final class GameCenterManager implements GameCenterEvents
{
	/**
	 * Set true only inside fillPlayerState's player lookup, once both id and display name are
	 * non-empty; cancel, failure and sign-out clear it. signIn does nothing while it is true.
	 */
	public boolean				signedIn;
	/**
	 * Result of the last checkPlayServices call. While false, signIn reports signed out and
	 * notifyLoginStatusChanged posts nothing.
	 */
	public boolean				servicesAvailable;
	/**
	 * Created lazily by isReady and null until then; signIn and signOut call isReady before using
	 * it.
	 */
	public GoogleSignInClient	signInClient;
	public String				playerDisplayName;
	public String				playerId;
	/**
	 * In this class only the constructor assigns it, to 0. A value of 0 makes
	 * notifyLoginStatusChanged and the unavailable branch of signIn post nothing.
	 */
	public long				callbackId;
	/**
	 * Callback id of the achievement load in flight. onAchievementsLoaded ignores results while it
	 * is 0 and resets it to 0 after delivering one.
	 */
	public long				pendingAchievementsCallbackId;
	/**
	 * Number of reloads still allowed when a load returns stale data; each reload decrements it.
	 * With 2, two stale results trigger reloads and the third is delivered as it is.
	 */
	public int					loadRetries;
	/**
	 * Starts null; each delivered load appends every Achievement it read.
	 */
	public ArrayList< Achievement >	achievements;
	/**
	 * The achievements UI launchers set it back to false when the screen cannot be started.
	 */
	public boolean				uiShown;
	/**
	 * Whether the last started sign-in was silent. handleSignInResult uses it to decide whether
	 * SIGN_IN_REQUIRED escalates to the interactive sign-in.
	 */
	public boolean				silentSignInAttempt;
	/**
	 * Mirrors the "LastLoginCancelled" preference. While true, a silent sign-in that needs user
	 * input does not fall back to the sign-in screen.
	 */
	public boolean				lastLoginCancelled;
	
	/**
	 * Every field gets its signed-out default first, so the early return below still leaves a
	 * consistent state.
	 */
	public GameCenterManager()
	{
		this.signedIn					= false;
		this.servicesAvailable			= false;
		this.playerDisplayName			= "";
		this.playerId					= "";
		this.callbackId					= 0;
		this.pendingAchievementsCallbackId	= 0;
		this.loadRetries				= 0;
		this.achievements				= null;
		this.uiShown			= false;
		this.silentSignInAttempt		= false;
		this.lastLoginCancelled			= false;
		
		//check if instance of activity is created, this should be the case, but in case it is not, return early
		final AMTActivity	activity	= AMTActivity.getActiveInstance();
		// Returning here skips checkPlayServices, so servicesAvailable stays false and later
		// signIn calls only report signed out.
		if ( activity == null )
		{
			return;
		}
		
		//check if Google play services is available
		checkPlayServices( true );

		//init last login state from preferences
		this.lastLoginCancelled	= false;
		// A failed preference read is swallowed and lastLoginCancelled keeps the false it was just
		// given.
		try
		{
			final SharedPreferences   prefs   = AMTActivity.getPreferences();
			if ( prefs != null )
			{
				this.lastLoginCancelled	= prefs.getBoolean( "LastLoginCancelled", false );
			}
		}
		catch( final Exception ex )
		{
			AMTActivity.tickEngine();
		}

		//init player state based on current play services availability
		if ( this.servicesAvailable )
		{
			// fillPlayerState clears state when there is no previously signed-in account;
			// otherwise it starts the asynchronous player lookup, which sets signedIn later.
			try
			{
				//check if already signed in
				fillPlayerState( GoogleSignIn.getLastSignedInAccount( activity.getApplicationContext() ) );
				
				final GoogleSignInAccount	acc	= GoogleSignIn.getLastSignedInAccount( activity );
				// Popups can only be attached when the GL view already exists; fillPlayerState
				// sets the popup view again after a successful lookup.
				if ( acc != null && activity.glView != null )
				{
					//needed to be able to show popups from Game Center
					Games.getGamesClient( activity, acc ).setViewForPopups( activity.glView );
				}
			}
			catch( final Exception ex )
			{
				AMTActivity.tickEngine();
			}
		}
	}
	
	/**
	 * Both branches only tick the engine. The result reaches the engine only through the
	 * SnapshotWriteNotifier, which is dropped when no activity is active.
	 */
	public static void notifySnapshotWriteResult( final GameCenterManager manager, final boolean success, final String snapshotName, final Exception ex, final long cb_id )
	{
		if ( success )
		{
			AMTActivity.tickEngine();
		}
		else
		{
			if ( ex != null )
			{
			}
			AMTActivity.tickEngine();
		}
		
		final AMTActivity	activity	= AMTActivity.getActiveInstance();
		if ( activity != null )
		{
			activity.runOnGlThread( new SnapshotWriteNotifier( success, snapshotName, cb_id ) );
		}
	}
	
	/**
	 * The posted SnapshotReadNotifier carries the data, snapshot name and callback id but not the
	 * success flag, so a failure shows up only through the data it carries.
	 */
	public static void notifySnapshotReadResult( final GameCenterManager manager, final boolean success, final byte[] data, final String snapshotName, final Exception ex, final long cb_id )
	{
		if ( success )
		{
			AMTActivity.tickEngine();
		}
		else
		{
			if ( ex != null )
			{
			}
			AMTActivity.tickEngine();
		}
		
		final AMTActivity	activity	= AMTActivity.getActiveInstance();
		if ( activity != null )
		{
			activity.runOnGlThread( new SnapshotReadNotifier( data, snapshotName, cb_id ) );
		}
	}
	
	/**
	 * Sets servicesAvailable from GoogleApiAvailability. When services are unavailable and
	 * showError is set, it logs the result code and, for user-resolvable codes, shows the Play
	 * services error dialog. Any exception, such as a missing active activity making activity
	 * null, marks services unavailable.
	 */
	public final void checkPlayServices( final boolean showError )
	{
		try
		{
			final AMTActivity		activity	= AMTActivity.getActiveInstance();
			final GoogleApiAvailability	gAvailab	= GoogleApiAvailability.getInstance();
			final int			result		= gAvailab.isGooglePlayServicesAvailable( activity.getApplicationContext() );
			this.servicesAvailable	= ( result == ConnectionResult.SUCCESS );
			if ( !this.servicesAvailable && showError )
			{
				AMTActivity.logEvent( "GameCenter", "Game Center is not available! Result is " + result );
				// Only these three results get the resolution dialog, with request code 12013; all
				// other failure codes are just logged.
				if ( result == ConnectionResult.SERVICE_MISSING ||
					 result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
					 result == ConnectionResult.SERVICE_DISABLED )
				{
					gAvailab.getErrorDialog( activity, result, 12013 ).show();
				}
			}
		}
		catch( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Exception occured while check Google Play Services for availability: " + ex.getLocalizedMessage() );
			this.servicesAvailable	= false;
		}
	}
	
	/**
	 * Returns false only when the client is still missing and either no activity is active or
	 * building it throws. Once signInClient exists, it returns true without further checks.
	 */
	public final boolean isReady()
	{
		if ( this.signInClient == null )
		{
			final AMTActivity	activity	= AMTActivity.getActiveInstance();
			if ( activity == null )
			{
				return	false;
			}
			
			try
			{
				final GoogleSignInOptions signInOptions	= new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).build();
				this.signInClient	= GoogleSignIn.getClient( activity, signInOptions );
			}
			catch( final Exception ex )
			{
				AMTActivity.tickEngine();
				return	false;
			}
		}
		
		return	true;
	}
	
	/**
	 * Returns null when creating the client throws, for example with no active activity, so
	 * callers must check for null.
	 */
	public final SnapshotsClient getSnapshotsClient()
	{
		SnapshotsClient	client	= null;
		try
		{
			final AMTActivity	activity	= AMTActivity.getActiveInstance();
			client		= Games.getSnapshotsClient( activity, GoogleSignIn.getLastSignedInAccount( activity.getApplicationContext() ) );
		}
		catch ( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Error while obtaining snapshot client, error: " + ex.getLocalizedMessage() );
		}
		
		return	client;
	}
	
	/**
	 * Maps a sign-in outcome to state. A cancelled task or SIGN_IN_CANCELLED gives a cancelled
	 * notification, which also persists lastLoginCancelled as true. Success hands the account to
	 * fillPlayerState. SIGN_IN_REQUIRED after a silent attempt may escalate to the sign-in screen.
	 * Any other error is logged and clears the player state.
	 */
	public final void handleSignInResult( final Task< GoogleSignInAccount > completedTask )
	{
		try
		{
			if ( completedTask.isCanceled() )
			{
				this.playerId			= "";
				this.playerDisplayName	= "";
				this.signedIn			= false;
				notifyLoginStatusChanged( false, true, this.callbackId );
			}
			else
			{
				final GoogleSignInAccount account	= completedTask.getResult( ApiException.class );
				fillPlayerState( account );
			}
		}
		catch ( final ApiException apiException )
		{
			// SIGN_IN_REQUIRED on a silent attempt means silent sign-in cannot finish without the
			// user. The interactive sign-in is started unless the previous manual login was
			// cancelled, which keeps a player who cancelled from seeing the screen on every silent
			// attempt.
			if ( this.silentSignInAttempt && apiException.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED )
			{
				if ( !this.lastLoginCancelled )
				{
					// signedIn is false at this point, so signIn goes on to start the intent and
					// sets silentSignInAttempt to false.
					signIn( false );
				}
				else
				{
					clearPlayerState();
				}
			}
			else
			{
				if ( apiException.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED )
				{
					this.playerId			= "";
					this.playerDisplayName	= "";
					this.signedIn			= false;
					notifyLoginStatusChanged( false, true, this.callbackId );
				}
				else
				{
					AMTActivity.logEvent( "GameCenter", "signInResult:failed, exception: " + apiException.getLocalizedMessage() );
					clearPlayerState();
				}
			}
		}
	}
	
	/**
	 * Returns true only when a sign-in was actually started. Checks run in order: service
	 * availability, client readiness, then already signed in. The silent path reports through
	 * handleSignInResult. The UI path starts the sign-in intent with request code 12014, so its
	 * result comes back through the activity's onActivityResult.
	 */
	public final boolean signIn( final boolean silent )
	{
		//if services are not available send login callback with false status
		if ( !this.servicesAvailable )
		{
			AMTActivity.tickEngine();
			final AMTActivity	activity	= AMTActivity.getActiveInstance();
			if ( activity != null )
			{
				// With callbackId 0 no caller waits, so the signed-out notice is skipped.
				if ( this.callbackId != 0 )
				{
					activity.runOnGlThread( new SignedOutNotifier( this.callbackId ) );
				}
			}
			
			return	false;
		}
		
		if ( !isReady() )
		{
			return	false;
		}
		
		//if player is already signed in return
		if ( this.signedIn )
		{
			// An already signed-in player gets false and no notification.
			return	false;
		}

		//start silent (without UI) or regular (with UI) login
		try
		{
			final AMTActivity	activity	= AMTActivity.getActiveInstance();
			if ( silent )
			{
				this.signInClient.silentSignIn().addOnCompleteListener( new OnCompleteListener< GoogleSignInAccount >()
				{
					@Override public void onComplete( final Task< GoogleSignInAccount > task )
					{
						GameCenterManager.this.handleSignInResult( task );
					}
				} );
			}
			else
			{
				activity.startActivityForResult( this.signInClient.getSignInIntent(), 12014 );
			}
			// Assigned after the start call; handleSignInResult reads it when the result arrives.
			// If the start call throws, the previous value stays.
			this.silentSignInAttempt	= silent;
		}
		catch( final Exception ex )
		{
			AMTActivity.tickEngine();
			return	false;
		}
		
		return	true;
	}
	
	/**
	 * Clears the local player state at once and then asks the client to sign out; completion of
	 * the sign-out only ticks the engine. Returns true even when the signOut call throws.
	 */
	public final boolean signOut()
	{
		//make sure player is signed in and services are available
		if ( !this.signedIn || !this.servicesAvailable )
		{
			return	false;
		}
		
		if ( !isReady() )
		{
			return	false;
		}
		
		//make a sign out call
		final AMTActivity	activity	= AMTActivity.getActiveInstance();
		if ( activity == null )
		{
			return	false;
		}
		
		// With a null account this goes straight to clearPlayerState, which sends a not-logged-in,
		// not-cancelled notification for callbackId.
		fillPlayerState( null );

		try
		{
			this.signInClient.signOut().addOnCompleteListener( AMTActivity.getActiveInstance(), new SignOutCompleteListener() );
		}
		catch( final Exception ex )
		{
			AMTActivity.tickEngine();
		}
		
		return	true;
	}
	
	/**
	 * A null account or no active activity clears the player state synchronously. Otherwise the
	 * current player is looked up asynchronously. A valid id and name mark the player signed in,
	 * send a success notification and attach the popup view; every other outcome ends in
	 * clearPlayerState.
	 */
	public final void fillPlayerState( final GoogleSignInAccount account )
	{
		try
		{
			final AMTActivity	activity	= AMTActivity.getActiveInstance();
			if ( account != null && activity != null )
			{
				Games.getPlayersClient( activity, account ).getCurrentPlayer().addOnCompleteListener( new OnCompleteListener< Player >()
				{
					@Override public void onComplete( final Task< Player > pTask )
					{
						try
						{
							if ( pTask.isComplete() && pTask.getResult() != null )
							{
								String	playerId	= pTask.getResult().getPlayerId();
								String	playerName	= pTask.getResult().getDisplayName();
								// Both values must be non-empty; for example, a player with an
								// empty display name counts as a failed sign-in and falls through
								// to clearPlayerState.
								if ( playerId != null && playerId.length() > 0 && playerName != null && playerName.length() > 0 )
								{
									GameCenterManager.this.playerId			= pTask.getResult().getPlayerId();
									GameCenterManager.this.playerDisplayName	= pTask.getResult().getDisplayName();
									
									GameCenterManager.this.signedIn	= true;
									notifyLoginStatusChanged( true, false, GameCenterManager.this.callbackId );
									
									//needed to be able to show popups from Game Center
									final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount( activity );
									if ( account != null )
									{
										Games.getGamesClient( activity, account ).setViewForPopups( activity.glView );
									}
									// Skips the clearPlayerState call after the try, which only
									// failed lookups reach.
									return;
								}
							}
						}
						catch( final Exception ex )
						{
							AMTActivity.logEvent( "GameCenter", "Fail to retrieve Games player info: " + ex.getLocalizedMessage() );
						}

						GameCenterManager.this.clearPlayerState();
					}
				} );
				// Returning here keeps the clearPlayerState call below from undoing the state
				// before the asynchronous lookup finishes.
				return;
			}
		}
		catch( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Fail to fill state from account: " + ex.getLocalizedMessage() );
		}
		
		clearPlayerState();
	}
	
	/**
	 * A null data argument means the load failed. The buffer is released on each path that
	 * finishes normally, including the ignored-result and retry paths.
	 */
	public final void onAchievementsLoaded( final AnnotatedData< AchievementBuffer > data )
	{
		final AchievementBuffer buf					= data != null ? data.get() : null;
		
		//if callback id is not valid return
		if ( this.pendingAchievementsCallbackId == 0 )
		{
			AMTActivity.tickEngine();
			if ( buf != null )
			{
				buf.release();
			}
			return;
		}
		
		//if data is outdated and we have retries left, try to load them again
		//...otherwise load achievements with available data
		if ( data != null && data.isStale() && this.loadRetries > 0 )
		{
			AMTActivity.tickEngine();
			
			//reduce num of retries
			--this.loadRetries;
			
			//try loading again
			loadAchievements();
		}
		else
		{
			final long				cb_id	= this.pendingAchievementsCallbackId;
			final boolean				buf_success;
			final int 				count;
			final String 				achievementIDs[];
			final String 				names[];
			final String 				descriptions[];
			final double 				percentsCompleted[];
			final boolean 				hiddens[];
			final boolean 				completes[];
			
			// A null buffer yields arrays of length 0 and a success flag of false.
			buf_success	= buf != null;
			final int bufferSize	= buf_success ? buf.getCount() : 0;
			
			achievementIDs		= new String [ bufferSize ];
			names				= new String [ bufferSize ];
			descriptions		= new String [ bufferSize ];
			percentsCompleted	= new double[ bufferSize ];
			hiddens				= new boolean[ bufferSize ];
			completes			= new boolean[ bufferSize ];
			
			count = buf_success ? bufferSize : 0;
			if ( buf_success )
			{
				//iterate through all achievements
				double percentsCompleted0 = 0.0;
				
				for ( int i = 0; i < count; ++i )
				{
					// process each achievement
					final Achievement achievement	= buf.get( i );

					// The totalSteps check avoids dividing by zero. Progress is the step ratio, so
					// 3 of 4 steps gives 0.75; other types report 0.0.
					if( achievement.getType() == Achievement.TYPE_INCREMENTAL && achievement.getTotalSteps() > 0 )
					{
						// if achievement is of incremental type, ensures that value is valid
						double percentageComplete = (double)achievement.getCurrentSteps() / achievement.getTotalSteps();

						// clamp
						if( percentageComplete > 100.0 )
						{
							percentageComplete= 100.0;
						}
						if( percentageComplete < 0.0 )
						{
							percentageComplete = 0.0;
						}
						percentsCompleted0 = percentageComplete;
					}
					else
					{
						//non-incremental achievements report no progress
						percentsCompleted0 = 0.0;
					}
					
					achievementIDs[ i ]			= achievement.getAchievementId();
					names[ i ]					= achievement.getName();
					descriptions[ i ]			= achievement.getDescription();
					percentsCompleted[ i ]		= percentsCompleted0;
					// Both flags come from the single state value, so a revealed but still locked
					// achievement is neither hidden nor unlocked.
					hiddens[ i ]				= achievement.getState() == Achievement.STATE_HIDDEN;
					completes[ i ]				= achievement.getState() == Achievement.STATE_UNLOCKED;
					
					//store achievement reference
					this.achievements.add( achievement );
				}
			}
			else
			{
				AMTActivity.tickEngine();
			}
			
			//load achievements result callback
			final AMTActivity   activity    = AMTActivity.getActiveInstance();
			if ( activity != null )
			{
				// completes is passed in the unlocked position and hiddens in the hidden position,
				// matching the notifier's constructor order.
				activity.runOnGlThread( new AchievementsLoadedNotifier( buf_success, achievementIDs, names, descriptions, percentsCompleted, completes, hiddens, cb_id ) );
			}

			// Reset even when no activity was there to post to, so any further result for this
			// load is ignored by the check above.
			this.pendingAchievementsCallbackId	= 0;

		}
		
		//release buffer
		if ( buf != null )
		{
			buf.release();
		}
	}
	
	/**
	 * Posts nothing and leaves the persisted flag unchanged when cb_id is 0 or services are
	 * unavailable. A success clears lastLoginCancelled, a manual cancel sets it, and a plain
	 * failure leaves it as it is.
	 */
	public final void notifyLoginStatusChanged( final boolean loggedIn_, final boolean manualLoginCancelled, final long cb_id )
	{
		if ( cb_id == 0 || this.servicesAvailable == false )
		{
			return;
		}
		
		//mark last login canceled status if needed
		if ( loggedIn_ )
		{
			//last login succeeded
			setLastLoginCancelled( false );
		}
		else if ( manualLoginCancelled )
		{
			//last login was cancelled
			setLastLoginCancelled( true );
		}
		
		final AMTActivity	amtActivity	= AMTActivity.getActiveInstance();
		if ( amtActivity != null )
		{
			amtActivity.runOnGlThread( new LoginStatusNotifier( loggedIn_, manualLoginCancelled, cb_id ) );
		}
	}

	/**
	 * Sends a failure without the cancel flag, so lastLoginCancelled is not changed by a failed
	 * sign-in.
	 */
	public final void clearPlayerState()
	{
		this.playerId			= "";
		this.playerDisplayName	= "";
		this.signedIn			= false;
		
		//deliver error callback without cancellation flag
		notifyLoginStatusChanged( false, false, this.callbackId );
	}
	
	/**
	 * Skips the preference write when the value is unchanged. The field is updated even if the
	 * write throws, and apply commits asynchronously.
	 */
	public final void setLastLoginCancelled( final boolean val )
	{
		if ( this.lastLoginCancelled == val )
		{
			return;
		}
		
		this.lastLoginCancelled	= val;
		try
		{
			final SharedPreferences   prefs   = AMTActivity.getPreferences();
			if ( prefs != null )
			{
				final SharedPreferences.Editor	prefsEdit	= prefs.edit();
				prefsEdit.putBoolean( "LastLoginCancelled", val );
				prefsEdit.apply();
			}
		}
		catch ( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Fail to write to shared prefs: " + ex.getLocalizedMessage() );
		}
	}
	
	/**
	 * Issues the load and returns true. The result arrives later through onAchievementsLoaded,
	 * which drops it unless pendingAchievementsCallbackId is non-zero, so that id must be set
	 * before calling. load(false) allows cached data, which is where stale results and loadRetries
	 * come in.
	 */
	public final boolean loadAchievements()
	{
		try
		{
			final AMTActivity	activity	= AMTActivity.getActiveInstance();
			if ( activity == null )
			{
				return	false;
			}
			
			// Returning false here does not call onAchievementsLoaded, so
			// pendingAchievementsCallbackId stays set and no result is posted.
			final GoogleSignInAccount	acc	= GoogleSignIn.getLastSignedInAccount( activity.getApplicationContext() );
			if ( acc == null )
			{
				AMTActivity.logEvent( "GameCenter", "Fail to load achievements, because account is null!" );
				return	false;
			}
			
			Games.getAchievementsClient( activity, acc ).load( false ).addOnCompleteListener( new OnCompleteListener< AnnotatedData< AchievementBuffer > >()
			{
				@Override public void onComplete( final Task< AnnotatedData< AchievementBuffer > > task )
				{
					try
					{
						// A failed task passes null, which is delivered as an empty, unsuccessful
						// result.
						GameCenterManager.this.onAchievementsLoaded( task.isSuccessful() ? task.getResult() : null );
					}
					catch( final Exception ex )
					{
						AMTActivity.logEvent( "GameCenter", "Exception occured while loading achievements: " + ex.getLocalizedMessage() );
					}
				}
			} );
			return	true;
		}
		catch( final Exception ex )
		{
			AMTActivity.logEvent( "GameCenter", "Exception occured while try to load achievements: " + ex.getLocalizedMessage() );
			// When issuing the request throws, the waiting caller gets an empty failure result
			// immediately.
			onAchievementsLoaded( null );
			return	false;
		}
	}
	
	/**
	 * Reads the advertising id on a background thread. onPostExecute hands it to the listener, and
	 * a cancelled task hands over an empty string instead. The listener is treated as an
	 * AMTActivity when the value is passed on.
	 */
	public static final class AdvertisingIdTask extends AsyncTask< Void, Void, String >
	{
		public AdConfig.Listener listener;
		
		public AdvertisingIdTask( final AdConfig.Listener list_ )
		{
			this.listener	= list_;
		}
		
		/**
		 * Gets string containing Google Advertising Id, or empty string a failure.
		 *
		 * @param params
		 * 		params are never set so this can be ignored
		 *
		 * @return String containing Google Advertising Id, or empty string a failure
		 */
		@Override
		public final String doInBackground( final Void... params )
		{
			String      adUid   = "";
			try
			{
				//get Activity.context
				final Context   context = AMTActivity.getActiveInstance();
				
				//get Advertising Id and limit state
				if ( context != null )
				{
					final AdvertisingIdClient.Info  adInfo  = AdvertisingIdClient.getAdvertisingIdInfo( context.getApplicationContext() );
					// When limit ad tracking is on, the id is not read and the empty string is
					// returned.
					if ( !adInfo.isLimitAdTrackingEnabled() )
					{
						adUid   = adInfo.getId();
					}
				}
			}
			catch ( final Exception ex )
			{
				AMTActivity.logEvent( "GameCenter", "Fail to get advertising id: " + ex.toString() );
			}
			
			return  adUid;
		}
		
		@Override
		public final void onProgressUpdate( final Void... progress ) {}
		
		@Override
		public final void onPostExecute( final String adUid )
		{
			// A null listener means the id is discarded.
			if ( this.listener != null )
			{
				( (AMTActivity)this.listener ).setAdvertisingId( adUid );
			}
		}
		
		@Override
		public final void onCancelled()
		{
			// Cancelling the task, for example through AsyncTaskCanceller, reports an empty id
			// instead of the fetched one.
			if ( this.listener != null )
			{
				( (AMTActivity)this.listener ).setAdvertisingId( "" );
			}
		}
	}
}
