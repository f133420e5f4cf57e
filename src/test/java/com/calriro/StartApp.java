/*
 * Launches one activity under Robolectric as a launcher intent would, after pointing the account
 * and box server settings at servers this run starts. It then draws the activity's window to a PNG
 * under target/ and prints every visible non-empty text. The activity class and the publish type
 * come from system properties, so a single run can show any screen.
 */
package com.calriro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calritor.api.UGBoxSDKApi;
import com.calritor.boxserver.BoxServer;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.zalrara.netphone.net.request.NetRequestSender;
import com.zalrara.server.AccountServer;
import gamebox.sdk.common.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start example, outside the test suite: opens the activity named by -Dactivity (default the app's
 * start screen) as a user opens it, with the game box's publish type from -DpublishType, writes a screenshot
 * to target/ and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Class.forName followed by asSubclass fails at once if the named class is missing or is
        // not an Activity.
        String name = System.getProperty("activity", "com.zalrara.netphone.KcMainActivity");
        // The stand-in servers, and the server settings pointed at them.
        KcUserConfig.setData(RuntimeEnvironment.getApplication(), NetRequestSender.PREFS_ACCOUNT_SERVER,
                AccountServer.start().getAddress());
        RuntimeEnvironment.getApplication().getSharedPreferences(DataManager.PREFS, 0).edit()
                .putString(DataManager.KEY_SERVER, new BoxServer().start()).commit();
        // Integer.getInteger keeps the current value when -DpublishType is absent or is not a
        // number.
        UGBoxSDKApi.PUBLISH_PACKAGE_TYPE = Integer.getInteger("publishType", UGBoxSDKApi.PUBLISH_PACKAGE_TYPE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Moves the main looper's clock forward three seconds and runs whatever falls due, so
        // posted work appears before the capture.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        printTexts(root);
    }

    /**
     * Depth-first walk; a view that is not VISIBLE is skipped along with all its children, so
     * hidden or gone text is never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
