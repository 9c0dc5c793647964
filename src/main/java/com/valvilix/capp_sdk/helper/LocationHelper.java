/*
 * Gets one device location through the fused location provider and pushes it into the SDK's shared
 * coordinates. The constructor connects only when both fine and coarse location permissions are
 * granted; otherwise nothing happens. On connect, a cached last location is published at once.
 * Failing that, updates are requested, and the first one to arrive is published. Publishing
 * disconnects the client, which ends further updates.
 */
package com.valvilix.capp_sdk.helper;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.valvilix.capp_sdk.SdkInitializer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Holds the application context so the helper does not keep the activity passed in.
     */
    Context context;

    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        connectLocationClient();
    }

    private void connectLocationClient() {
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)
                    .setFastestInterval(1 * 1000);

            apiClient.connect();
        }
    }

    private void publishLocation(double latitude, double longitude) {
        SdkInitializer.latitude = String.valueOf(latitude);
        SdkInitializer.longitude = String.valueOf(longitude);
        // Needs initialize to have created the shared instance. It sets the same static fields
        // again through setLatLong.
        SdkInitializer.getSdkInitializer().setLatLong(String.valueOf(latitude), String.valueOf(longitude));
        Log.d("LocationImp", "sdk Splash Lat " + latitude + "Works Long" + longitude);
        Log.d("LocationImp", "sdk Unregister location listener");
        apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Permissions are checked again because they can be revoked between connect and this
        // callback.
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (location == null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            } else {
                publishLocation(location.getLatitude(), location.getLongitude());
                apiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("Error", "Location services connection failed with code " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each delivered fix is published, and publishing disconnects, so normally only the first
        // one arrives.
        publishLocation(location.getLatitude(), location.getLongitude());
    }

}
