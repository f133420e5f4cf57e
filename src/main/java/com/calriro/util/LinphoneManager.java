/*
 * Blanks the screen of registered activities while the proximity sensor reads near, through a
 * lazily created singleton. Activities join with startProximitySensorForActivity and leave with
 * stopProximitySensorForActivity; the sensor listener is registered when the set goes from empty
 * to one member and unregistered when it empties again. Each reading becomes a near/far flag that
 * is stored and applied to every registered activity by hiding or showing its content view and
 * toggling fullscreen.
 */
package com.calriro.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

public class LinphoneManager {

	public static LinphoneManager instance;
    
	private long sStartTime;
	private Set<Activity> sProximityDependentActivities = new HashSet<Activity>();
	/**
	 * Last near/far result, used to hide a newly joining activity at once while the sensor already
	 * reads near; cleared when the last activity leaves.
	 */
	private boolean sLastProximitySensorValueNearby;
	
	public static LinphoneManager getInstance() {

		if (instance == null) {
			instance = new LinphoneManager();
		}
		return instance;
	}
	
	
	/**
	 * The threshold depends on the sensor's maximum range: 1023 or more treats readings under
	 * 4.001 cm as near, 255 up to 1023 treats only 0 or less as near, 4.001 or less treats
	 * anything below the maximum as near, and other ranges use the 4.001 cutoff. For a maximum of
	 * 5 and a reading of 3, the last branch returns near.
	 */
	public Boolean isProximitySensorNearby(SensorEvent event) {
		float distanceInCm = event.values[0];
		float maxDistanceInCm = event.sensor.getMaximumRange();

		if (maxDistanceInCm >= 1023) {
			return distanceInCm < 4.001f;
		} else if (maxDistanceInCm >= 255) {
			return distanceInCm <= 0;
		} else if (maxDistanceInCm <= 4.001f) {
			return distanceInCm < maxDistanceInCm;
		} else {
			return distanceInCm < 4.001f;
		}
	}
	
	private SensorEventListener sProximitySensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings with a zero timestamp are dropped without touching the stored state.
            if (event.timestamp == 0) return;

            long time = System.currentTimeMillis();
            if (time - sStartTime < 1500) {
                return;
            }

            boolean isNearby = isProximitySensorNearby(event);
            proximityNearbyChanged(isNearby);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    
    /**
     * Near hides the first child of the content frame and adds FLAG_FULLSCREEN; far clears the
     * flag and shows the child. With no child, near changes nothing, and far returns before
     * setAttributes, so the cleared flag is not re-applied to the window.
     */
    private void simulateProximitySensorNearby(Activity activity, boolean nearby) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        View contentView = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        
        if (nearby) {
            if (contentView == null)
                return;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            contentView.setVisibility(View.INVISIBLE);
        } else {
        	layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (contentView == null)
                return;
            contentView.setVisibility(View.VISIBLE);
        }
        window.setAttributes(layoutParams);
    }
    
    private void proximityNearbyChanged(boolean nearby) {
        sLastProximitySensorValueNearby = nearby;
        for (Activity activity : sProximityDependentActivities)
            simulateProximitySensorNearby(activity, nearby);
    }
    
    public synchronized void startProximitySensorForActivity(Activity activity) {
        // Registering an activity already in the set does nothing.
        if (sProximityDependentActivities.contains(activity))
            return;

        // Only the first joiner registers the listener, at UI rate; on a device without a
        // proximity sensor nothing is registered. Later joiners rely on the existing listener and
        // copy the last near state.
        if (sProximityDependentActivities.isEmpty()) {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null) {
                sensorManager.registerListener(sProximitySensorListener, proximitySensor, SensorManager.SENSOR_DELAY_UI);
            }
        } else if (sLastProximitySensorValueNearby) {
            simulateProximitySensorNearby(activity, true);
        }
        
        sProximityDependentActivities.add(activity);
    }
    
    public synchronized void stopProximitySensorForActivity(Activity activity) {
        if (activity == null) return;
        sProximityDependentActivities.remove(activity);
        // The activity is shown again on leaving even if it was never in the set.
        simulateProximitySensorNearby(activity, false);

        // When the last activity leaves, the listener is unregistered through that activity's
        // context and the stored state is reset, so the next first joiner starts from far.
        if (sProximityDependentActivities.isEmpty()) {
            SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(sProximitySensorListener);
            sLastProximitySensorValueNearby = false;
        }
    }
}
