/*
 * Checks phone helpers under Robolectric: LinphoneManager's proximity handling across two screens,
 * VoiceManager's choice of audio mode and speaker, its asset reader, and CrashHandler passing
 * crashes on. screen builds a bare activity whose only content is one plain View. content fetches
 * that view, and fullscreen reads the window's FLAG_FULLSCREEN bit.
 */
package com.calriro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Activity screen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new View(activity));
        return activity;
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean fullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void proximityHidesAndShowsTheScreensAndRemembersTheLastReading() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor with a range of 5 is added to the shadow sensor manager; the readings
        // used below are 0 (near) and 5 (full range).
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        LinphoneManager manager = LinphoneManager.getInstance();
        Activity first = screen();
        manager.startProximitySensorForActivity(first);

        // A reading of 0 hides the first screen's content and turns its window fullscreen.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {0f}).setTimestamp(1).build());
        assertEquals(View.INVISIBLE, content(first).getVisibility());
        assertTrue(fullscreen(first));

        Activity second = screen();
        // A screen registered after a near reading starts out hidden, so the last reading is kept
        // and applied to new screens.
        manager.startProximitySensorForActivity(second);
        assertEquals(View.INVISIBLE, content(second).getVisibility());

        // A reading at full range shows the first screen again and clears fullscreen.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {5f}).setTimestamp(2).build());
        assertEquals(View.VISIBLE, content(first).getVisibility());
        assertFalse(fullscreen(first));

        // Stopping after a near reading still leaves the first screen visible and not fullscreen,
        // and once both screens have stopped, no listener is left registered.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(proximity, new float[] {0f}).setTimestamp(3).build());
        manager.stopProximitySensorForActivity(second);
        manager.stopProximitySensorForActivity(first);
        assertEquals(View.VISIBLE, content(first).getVisibility());
        assertFalse(fullscreen(first));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void voicePutsTheAudioInCallModeWithTheSpeakerOffUnlessItIsOn() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        VoiceManager voice = VoiceManager.getInstance();
        voice.setMainContext(context);

        // The speaker is on before startDirectVoice, yet the call ends in MODE_IN_CALL with the
        // speaker off.
        audio.setSpeakerphoneOn(true);
        voice.startDirectVoice(context);
        assertEquals(AudioManager.MODE_IN_CALL, voice.getAudioMode());
        assertFalse(audio.isSpeakerphoneOn());

        // Resetting to MODE_NORMAL between cases means each start has to set the mode itself.
        voice.setAudioMode(AudioManager.MODE_NORMAL);
        voice.startCallBackInitVoice(context);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        voice.setAudioMode(AudioManager.MODE_NORMAL);
        voice.startCallBackVoice(context);
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        // With the speaker turned on, startCallBackVoice leaves the mode NORMAL and the speaker
        // on; with it off, the same call switched to MODE_IN_CALL.
        audio.setSpeakerphoneOn(true);
        voice.setAudioMode(AudioManager.MODE_NORMAL);
        voice.startCallBackVoice(context);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void assetsAreReadWholeAndAMissingOneIsNull() throws Exception {
        // The expected bytes are read straight from the asset; the helper must return the same
        // whole array, and null rather than an exception for a missing path.
        String name = "images/android-logo-mask.png";
        byte[] expected;
        try (InputStream in = context.getAssets().open(name)) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, VoiceManager.convertStream2byteArrry(name, context));
        assertNull(VoiceManager.convertStream2byteArrry("no/such.asset", context));
    }

    @Test
    public void crashHandlerHandsTheExceptionOnToThePreviousHandler() {
        // The test's own handler is installed first so that CrashHandler has a previous handler to
        // forward to; the finally block restores the original for other tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] seen = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> seen[0] = ex);
        try {
            CrashHandler.getInstance().initException(context);
            // After init, CrashHandler is itself the default handler, and a crash sent to it must
            // reach the earlier handler as the same object.
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
