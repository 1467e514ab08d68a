/*
 * Abstract base for activities that use EntityManagerService: it binds in onCreate and unbinds in
 * onDestroy. When the connection arrives, setup runs on the activity's handler in a fixed order:
 * it registers a local receiver for the response and sent actions, then calls
 * onEntityServiceReady, then checks airplane mode. From then on, each broadcast's request id
 * reaches updatedRequest. It also keeps one metrics event per activity across resume, pause and
 * stop, cancels dictation on pause, and provides the shared options menu. Static variants of the
 * menu and lifecycle hooks can be called with any Activity.
 */
package com.belrora.android.evi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.amazon.client.metrics.MetricEvent;
import com.belrora.android.evi.entityviews.DictationUtils;

/**
 * The EVI Base Activity class.
 * 
 * Binds to the {@link com.belrora.android.evi.EntityManagerService}, to handle/display requests.
 */
public abstract class BaseEviActivity extends FragmentActivity {
	
	/**
	 * Receives broadcasts from the {@link com.belrora.android.evi.EntityManagerService}
	 * and passes the request id on to {@link #updatedRequest(String)}.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			
			// getStringExtra returns null when the broadcast has no request_id, and that null is
			// passed straight to updatedRequest.
			final String request_id = intent.getStringExtra("request_id");
			updatedRequest(request_id);
		}
	};
	
	/**
	 * Called for each ACTION_RESPONSE or ACTION_SENT local broadcast received after the service
	 * has connected, with that broadcast's request id.
	 */
	public abstract void updatedRequest(String requestId);
	
	/**
	 * Called each time the service connects, after the receiver is registered and before the
	 * airplane-mode check, so getEntityService is non-null here.
	 */
	public abstract void onEntityServiceReady();
	
	/**
	 * Boolean indicating the bind state of the EntityManagerService.
	 */
	private boolean mEntityIsBound;

	/**
	 * The bound {@link com.belrora.android.evi.EntityManagerService}, or null.
	 */
	EntityManagerService mBoundEntityService;
	/**
	 * Named after the concrete subclass in onCreate, it collects the Active timer and the pause
	 * and resume counters until onStop records it.
	 */
	private MetricEvent mEvent;
	private MetricsManager mMetricsManager;
	public static final String TAG = "EviActivity";
	/**
	 * Started in onResume and stopped in onPause, so it times the spans when the activity is in
	 * the foreground.
	 */
	public static final String TIMER_ACTIVITY_NAME = "Active";
	public static final String COUNTER_PAUSE_NAME = "pause";
	public static final String COUNTER_RESUME_NAME = "resume";

	
	/**
	 * Shows a long toast only when the airplane-mode setting is non-zero and Wi-Fi is missing or
	 * neither connected nor connecting. For example, airplane mode on with Wi-Fi connected shows
	 * nothing.
	 */
	final void checkForAirplaneMode() {
		
		final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		final NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The default of 0 treats a missing setting as off.
		final int airplane = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		
		if (airplane != 0) {
			if (wifi == null || !wifi.isConnectedOrConnecting()) {
				Toast.makeText(this, "Please turn off airplane mode", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
    private ServiceConnection mConnection = new ServiceConnection() {
    	
        public final void onServiceConnected(final ComponentName className, final IBinder service) {
        	
            // The cast assumes the binder is the service's EntityManagerBinder, which returns the
            // service object itself.
            mBoundEntityService = ((EntityManagerBinder) service).getService();
            
            // Finish setting up on the handler's thread.
            mHandler.post(new Runnable() {
            	public final void run() {
            		
            		// The receiver is registered before onEntityServiceReady, so broadcasts set
            		// off by the subclass's setup already reach updatedRequest.
            		final IntentFilter filter = new IntentFilter("com.belrora.android.evi.ACTION_RESPONSE");
            		filter.addAction("com.belrora.android.evi.ACTION_SENT");
            		
            		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, filter);
            		
            		onEntityServiceReady();
            		
            		checkForAirplaneMode();
            	}
            });
        }

        public final void onServiceDisconnected(final ComponentName className) {
            // Only the reference is cleared and mEntityIsBound stays true, so isEntityServiceReady
            // reports false and onDestroy still unbinds.
            mBoundEntityService = null;
        }
        
    };

    /**
     * Handler for posting work to the thread that created the activity.
     */
    Handler mHandler = new Handler();
	
	
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
		LoggingExceptionHandler.install();
		
        // Binding is asynchronous: subclasses must not use the service before
        // onEntityServiceReady.
        bindEntityService();
        
        mMetricsManager = new MetricsManager(this);
        mEvent = mMetricsManager.createEvent(this.getClass().getSimpleName());
        
    }
    
    /**
     * The flag makes repeated calls bind once. It is set whether or not bindService succeeds,
     * since its return value is not checked.
     */
    private void bindEntityService() {
    	 if(!mEntityIsBound) {
    	    	bindService(new Intent(this, EntityManagerService.class),
    	                mConnection, Context.BIND_AUTO_CREATE);
    	        mEntityIsBound = true;
    	    }
    }
    
    /**
     * The flag turns a second call into a no-op, mirroring bindEntityService.
     */
    private void unbindEntityService() {
    	 // Detach our existing connection.
        if (mEntityIsBound) {
            unbindService(mConnection);
            mEntityIsBound = false;
        }
    }
    
    /**
     * Returns null before the first connection and after a disconnect.
     */
    protected EntityManagerService getEntityService() {
		return mBoundEntityService;
	}
    
    protected boolean isEntityServiceReady() {
    	// Both checks are needed: the flag alone is true from the moment bindService is called,
    	// before any connection exists.
    	return mBoundEntityService != null && mEntityIsBound;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Dictation hooks follow start and stop, while metrics timing follows resume and pause.
        DictationUtils.onActivityResume(this);
    }
    
    @Override
    protected void onStop() {
        DictationUtils.onActivityPaused(this);
        // mEvent is never recreated, so later resume and pause cycles add to the same object
        // before the next record.
        mMetricsManager.recordEvent(mEvent);
        super.onStop();
    }
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	    final MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    // Inflates the shared menu first, because the static helper looks its items up by id.
	    onCreateOptionsMenu(this, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Only below Honeycomb, each of five item titles is wrapped in a white color span covering its
	 * whole length, and newer versions keep the titles as inflated. The menu must contain all five
	 * ids, because findItem's result is used without a null check. The settings item gets the
	 * clear_history string, matching the clear-history dialog it opens.
	 */
	public static void onCreateOptionsMenu(final Context context, final Menu menu) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			SpannableStringBuilder aboutMeText = new SpannableStringBuilder().append(context.getString(R.string.about_me));
        	aboutMeText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aboutMeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	menu.findItem(R.id.about_me).setTitle(aboutMeText);
        	
        	aboutMeText = new SpannableStringBuilder().append(context.getString(R.string.tutorial));
        	aboutMeText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aboutMeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	menu.findItem(R.id.tutorial).setTitle(aboutMeText);
        	
        	aboutMeText = new SpannableStringBuilder().append(context.getString(R.string.privacy));
        	aboutMeText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aboutMeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	menu.findItem(R.id.privacy).setTitle(aboutMeText);
        	
        	aboutMeText = new SpannableStringBuilder().append(context.getString(R.string.clear_history));
        	aboutMeText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aboutMeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	menu.findItem(R.id.settings).setTitle(aboutMeText);
        	
        	aboutMeText = new SpannableStringBuilder().append(context.getString(R.string.credits));
        	aboutMeText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, aboutMeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	menu.findItem(R.id.credits).setTitle(aboutMeText);
		}
	}
	
	/**
	 * Both selection callbacks go through the same static handler, which returns false in every
	 * case.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return onOptionsItemSelected(this, item);
	}
	
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		return onOptionsItemSelected(this, item);
	}

	@Override
	protected void onDestroy() {
		// Unbinds first. The receiver is registered only after a connection, so it may never have
		// been registered, and an IllegalArgumentException from unregistering is ignored.
		unbindEntityService();
		if (mReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
			} catch (final IllegalArgumentException e) {
			}
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// The timer and counter are updated before super.onResume.
		mEvent.startTimer(TIMER_ACTIVITY_NAME);
		mEvent.addCounter(COUNTER_RESUME_NAME, 1.0);
		super.onResume();
	}
	
	/**
	 * Cancels dictation only when a static service instance exists and is currently listening.
	 */
	public static void onPause(final Activity activity) {
        final EntityManagerService entityService = EntityManagerService.getInstance();
        
        if (entityService != null && entityService.isListening()) {
        	DictationUtils.cancelListening();
        }
	}

	@Override
	protected void onPause() {
		// Dictation is cancelled before the Active timer stops.
		onPause(this);
		mEvent.stopTimer(TIMER_ACTIVITY_NAME);
		mEvent.addCounter(COUNTER_PAUSE_NAME, 1.0);
		super.onPause();
	}
	
	/**
	 * Link items open pages through LinkRouter on a fixed base address, each adding a page name
	 * except privacy. Settings opens a yes/no dialog, and unmatched ids do nothing.
	 */
	public static boolean onOptionsItemSelected(final Context context, final MenuItem item) {
		switch(item.getItemId()) {
		case R.id.about_me:
			LinkRouter.openLink(context, Uri.parse("https://www.answers.example/app-service/").buildUpon().appendPath("about.html").build().toString());
			break;
		case R.id.tutorial:
			LinkRouter.openLink(context, Uri.parse("https://www.answers.example/app-service/").buildUpon().appendPath("tutorial.html").build().toString());
			break;
		case R.id.privacy:
			LinkRouter.openLink(context, Uri.parse("https://www.answers.example/privacy").buildUpon().build().toString());
			break;
		case R.id.credits:
			LinkRouter.openLink(context, Uri.parse("https://www.answers.example/app-service/").buildUpon().appendPath("creditsandroid.html").build().toString());
			break;
		case R.id.settings:
	        final AlertDialog.Builder settingsDialog = new AlertDialog.Builder(context);
	        settingsDialog.setIcon(android.R.drawable.ic_dialog_alert);
	        settingsDialog.setTitle(R.string.settings_clear_prompt_title);
	        settingsDialog.setMessage(R.string.settings_clear_prompt_body);
	        settingsDialog.setNegativeButton(android.R.string.no, new OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) { }
			});
	        settingsDialog.setPositiveButton(android.R.string.yes, new OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// The service is looked up through its static instance rather than the
					// binding, and nothing happens if no instance exists.
					final EntityManagerService entityService = EntityManagerService.getInstance();
					if (entityService != null) {
						entityService.clearHistory();
					}
				}
			});
	        settingsDialog.create().show();
			break;
		}
		
		return false;
	}
	
	public static void onStart(final Activity activity) {
		// Static counterpart of the instance onStart hook, callable with any Activity.
		DictationUtils.onActivityResume(activity);
	}
	
	public static void onStop(final Activity activity) {
		// Static counterpart of the instance onStop dictation hook, without the metrics recording.
		DictationUtils.onActivityPaused(activity);
	}

}
