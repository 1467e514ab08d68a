/*
 * Base activity that binds to EntityManagerService on create and, once connected, listens for
 * local broadcasts about answer requests and rows, routing them to the abstract onRequestUpdate
 * and onRowRefresh hooks. Subclasses implement onServiceReady, which runs on the main thread right
 * after the receiver is registered. It also keeps one metric event per activity: it times the
 * resumed period, counts pauses and resumes, and records the event on stop. The binding and the
 * receiver are released in onDestroy.
 */
package com.belrora.android.evi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.amazon.client.metrics.MetricEvent;
import com.belrora.android.evi.entityviews.DictationUtils;

/** Base class for all activities that need to resume communication with server. */
public abstract class EviBaseActivity extends FragmentActivity {
    /**
     * Null until the connection is established and again after a disconnect, so
     * getEntityManagerService may return null before onServiceReady runs.
     */
    EntityManagerService entityManagerService;
    /**
     * Guards against binding twice and is cleared only when onDestroy unbinds.
     */
    boolean isBound;

    Handler handler = new Handler();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be an EntityManagerBinder; the cast fails for any other IBinder.
            entityManagerService =
                ((EntityManagerBinder) service).getService();
            // The rest of the setup is posted to the handler created with this activity, so
            // receiver registration, onServiceReady and the airplane-mode toast run on the main
            // thread.
            handler.post(new Runnable() { 
                public void run() {
                    IntentFilter filter = new IntentFilter("com.belrora.android.evi.ACTION_RESPONSE");
                    filter.addAction("com.belrora.android.evi.ACTION_SENT");
                    filter.addAction("com.belrora.android.evi.ACTION_REFRESH");
                    // Registered with the application context's LocalBroadcastManager for the
                    // response, sent and refresh actions, only after the service connects.
                    LocalBroadcastManager.getInstance(EviBaseActivity.this.getApplicationContext()).registerReceiver(
                            resultReceiver, filter);

                    onServiceReady();

                    ConnectivityManager connectivityManager = 
                            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    int airplane = Settings.System.getInt(getContentResolver(),
		            Settings.System.AIRPLANE_MODE_ON, 0);
                    // The warning shows only when airplane mode is on and Wi-Fi is neither
                    // connected nor connecting, so airplane mode with working Wi-Fi shows nothing.
                    if (airplane != 0) {
                        if (networkInfo==null || !networkInfo.isConnectedOrConnecting()) {
                            Toast.makeText(EviBaseActivity.this, "Please turn off airplane mode", 
                                    Toast.LENGTH_LONG).show();
                        }
                     }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            entityManagerService = null;
        }
    };

    /**
     * Refresh broadcasts are routed by row ID to onRowRefresh, and sent and response broadcasts by
     * request ID to onRequestUpdate.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String requestId = intent.getStringExtra("request_id");
            // A missing row_id extra reads as 0 and a missing request_id as null, and both are
            // passed on unchanged.
            long rowId = intent.getLongExtra("row_id", 0L);

            if (intent.getAction().equals("com.belrora.android.evi.ACTION_REFRESH")) {
                onRowRefresh(rowId);
            } else {
                onRequestUpdate(requestId);
            }
        }
    };

    /** Called when there is an update for the given request ID. */
    public abstract void onRequestUpdate(String requestId);

    /**
     * Called when the given row has been updated.
     * 
     * @param rowId is the ID of the answer database row that has been updated
     */
    public abstract void onRowRefresh(long rowId);

    /** Called when the service connection has been established. */
    public abstract void onServiceReady();

    /** Shows the given query in the edit text field from the layout */
    public final void showQuery(String query, String linkedRequestId) {
        QueryActivity.setQueryText(query, (EditText) findViewById(R.id.editText), linkedRequestId);
    }

    protected final EntityManagerService getEntityManagerService() {
        return entityManagerService;
    }

    protected final Handler getHandler() {
        return handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the logging uncaught-exception handler; install skips it when one is already
        // the default, so calling it from every activity adds no second layer.
        LoggingExceptionHandler.install();

        if (!isBound) {
            bindService(new Intent(this, EntityManagerService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            isBound = true;
        }

        // metrics setup
        metrics = new MetricsManager(this);
        // The event is named after the concrete subclass's simple name, so each activity type
        // reports separately.
        metricEvent = metrics.createEvent(this.getClass().getSimpleName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        BaseEviActivity.onCreateOptionsMenu(this, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
        if (resultReceiver != null) {
            try {
                // The receiver is registered only after the service connects, so if the activity
                // is destroyed before then, unregistering throws IllegalArgumentException, which
                // is caught and ignored.
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(resultReceiver);
            } catch (IllegalArgumentException e) {
            	
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return BaseEviActivity.onOptionsItemSelected(this, item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return BaseEviActivity.onOptionsItemSelected(this, item);
    }

    @Override
    protected void onPause() {
        BaseEviActivity.onPause(this);

        // metrics
        metricEvent.stopTimer("Active");
        // The Active timer started in onResume stops here, so it measures time spent resumed; the
        // event is submitted only in onStop.
        metricEvent.addCounter("pause", 1.0);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // metrics
        metricEvent.startTimer("Active");
        metricEvent.addCounter("resume", 1.0);

        DictationUtils.setupSpeakerToggle(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Dictation is notified in onStart and onStop, a different pair of lifecycle points from
        // the metric timer's onResume and onPause.
        DictationUtils.onActivityResume(this);
    }

    @Override
    protected void onStop() {
        DictationUtils.onActivityPaused(this);
        // The same event object, created once in onCreate, is recorded again on every later stop.
        metrics.recordEvent(metricEvent);
        super.onStop();
    }

    private MetricsManager metrics;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this method gets the dictation button wired up and, when it has
        // a back_button view, a click handler that finishes the activity.
        DictationUtils.setupDictationButton(this);

        // Hook up the back button, if there is one.
        View backButton = findViewById(R.id.back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Created in onCreate; onPause and onResume dereference it, so it must exist before the first
     * resume.
     */
    private MetricEvent metricEvent;
}
