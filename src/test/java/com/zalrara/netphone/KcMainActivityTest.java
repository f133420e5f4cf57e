package com.zalrara.netphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.calriro.R;
import com.calriro.service.CoreService;
import com.calriro.util.CrashHandler;
import com.calriro.util.VoiceManager;
import com.zalrara.base.application.KcApplication;
import com.zalrara.base.dataprovider.GlobalVariables;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KcMainActivityTest {

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void appStartsCoreServiceCrashHandlerAndLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, KcApplication.getInstance());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertSame(app, VoiceManager.getInstance().getMainContext());
        assertEquals(720, GlobalVariables.width);
        assertEquals(2.0f, GlobalVariables.density, 0f);
        assertEquals(Build.MODEL, GlobalVariables.PHONE_MODEL);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        boolean found = false;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            found |= KcMainActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(found);
    }

    @Test
    public void mainShowsTitleBarAndMsg1OnlyWhenGiven() {
        KcMainActivity plain = Robolectric.buildActivity(KcMainActivity.class).setup().get();
        assertEquals(plain.getString(R.string.app_name),
                ((TextView) plain.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.kc_main_msg).getVisibility());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KcMainActivity.class)
                .putExtra("msg1", "绑定成功，送您30分钟");
        KcMainActivity main = Robolectric.buildActivity(KcMainActivity.class, intent).setup().get();
        TextView msg = (TextView) main.findViewById(R.id.kc_main_msg);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals("绑定成功，送您30分钟", msg.getText().toString());
    }
}
