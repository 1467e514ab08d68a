/*
 * Holds the answer-service client, the listener that receives answers and errors, and the app
 * context used by the result handlers and location lookups. It also tracks the best known device
 * location. startLocationUpdates seeds it from each provider's last known fix and subscribes a
 * listener, each new fix replaces the current one only when isBetterLocation prefers it, and
 * stopLocationUpdates unsubscribes.
 */
package com.belrora.android.evi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.DeviceType;
import com.amazon.eviarcusservice.api.EviArcusServiceClientImp;

import java.util.Locale;

/** Client for invoking the answer services. */
public final class EviClient {

    private LocationListener locationListener;
    Location lastLocation = null;

    /**
     * The endpoint is set in the constructor; if that fails, the error is only logged and
     * construction continues.
     */
    EviArcusServiceClientImp client = new EviArcusServiceClientImp();
    /**
     * May be null, and the result handlers check it before calling.
     */
    AnswerListener listener;
    Context context;

    /** Creates a new client. */
    public EviClient(Context appContext, AnswerListener listener) {
        this.listener = listener;
        this.context = appContext;
        try {
            client.setEndpoint("https://www.service.example/app-service/");
        } catch (NativeException e) {
            Log.e("EviClient", "Invalid endpoint", e);
        }
        
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (isBetterLocation(location, lastLocation)) { lastLocation = location; }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
    }

    /**
     * Fixes more than two minutes newer always win and fixes more than two minutes older always
     * lose. Otherwise a fix wins if it is more accurate, or newer and not less accurate, or newer
     * from the same provider and at most 200 worse. Example: a fix 30 s newer with accuracy 50
     * against 20 gives accuracyDiff 30, so it wins only if both share a provider.
     */
    static boolean isBetterLocation(Location loc, Location oldLoc) {
        final int TWO_MINUTES = 1000*60*2;
        if (oldLoc==null) { return true; } 
        boolean isSignificantlyNewer = loc.getTime() - oldLoc.getTime() > TWO_MINUTES,
                isSignificantlyOlder = loc.getTime() - oldLoc.getTime() < -TWO_MINUTES,
                isNewer = loc.getTime() - oldLoc.getTime() > 0;
        if (isSignificantlyNewer) { return true; } 
        else if (isSignificantlyOlder) { return false; }

        // The difference is truncated to int, so accuracies 10.7 and 10.2 give 0 and count as
        // equally accurate.
        int accuracyDiff = (int)(loc.getAccuracy() - oldLoc.getAccuracy());
        boolean isMoreAccurate = accuracyDiff < 0,
                isLessAccurate = accuracyDiff > 0,
                isSignificantlyLessAccurate = accuracyDiff > 200;

        String provider = loc.getProvider(),
               oldProvider = oldLoc.getProvider();
        // Two null providers count as the same.
        boolean isSameProvider = (provider==null) ? (oldProvider==null) : provider.equals(oldProvider);

        return isMoreAccurate
               || (isNewer && !isLessAccurate)
               || (isNewer && !isSignificantlyLessAccurate && isSameProvider);
    }

    /** Builds a device type based on the system info. */
    static DeviceType createDeviceType() {
        DeviceType deviceType = new DeviceType();
        deviceType.setDeviceType(MetricsManager.getDeviceType());
        Locale locale = Locale.getDefault();
        deviceType.setLocale(locale.toString());
        return deviceType;
    }

    public final void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The GPS fix is checked second, against whatever the network fix left in lastLocation.
        if (networkLoc!=null) { if (isBetterLocation(networkLoc, lastLocation)) { lastLocation = networkLoc; } }
        if (gpsLoc!=null) { if (isBetterLocation(gpsLoc, lastLocation)) { lastLocation = gpsLoc; } }

        if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            // Updates come no more than once a minute and after at least 10 metres of movement,
            // and only from providers enabled at this moment.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000*60, 10, locationListener);
        }

        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000*60, 10, locationListener);
        }
    }

    public final void stopLocationUpdates() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener is always created in the constructor, so this removes it from whichever
        // providers it was registered with.
        if (locationListener != null) { locationManager.removeUpdates(locationListener); }
    }
}
