package com.zalrara.base.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calriro.R;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.zalrara.netphone.KcMainActivity;
import com.zalrara.netphone.net.request.NetRequestSender;
import com.zalrara.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KcBindPhoneActivityTest {

    private static final String PHONE = "13800138000";
    private AccountServer server;
    private KcBindPhoneActivity activity;

    @Before
    public void startServer() throws Exception {
        server = AccountServer.start();
        set(NetRequestSender.PREFS_ACCOUNT_SERVER, server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void set(String key, String value) {
        KcUserConfig.setData(RuntimeEnvironment.getApplication(), key, value);
    }

    private static String get(String key) {
        return KcUserConfig.getDataString(RuntimeEnvironment.getApplication(), key);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(550); // clicks closer than KcUtil.isFastDoubleClick allows are dropped
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String type, String goreg) {
        Intent intent = new Intent().putExtra("type", type).putExtra("goreg", goreg);
        activity = Robolectric.buildActivity(KcBindPhoneActivity.class, intent).setup().get();
    }

    private TextView text(int id) {
        return (TextView) activity.findViewById(id);
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            typeKey(activity.findViewById(R.id.kc_keyboard), String.valueOf(c));
        }
    }

    private static boolean typeKey(View view, String key) {
        if (view instanceof Button && key.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (typeKey(((ViewGroup) view).getChildAt(i), key)) {
                return true;
            }
        }
        return false;
    }

    private String requestCode() throws InterruptedException {
        click(activity.findViewById(R.id.msg_bind_agin_layout));
        waitFor(() -> ("验证码已发送至手机 :" + PHONE).equals(ShadowToast.getTextOfLatestToast()));
        return server.lastCode(PHONE);
    }

    private void waitForMain() throws InterruptedException {
        waitFor(() -> activity.isFinishing());
        assertEquals(KcMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestCodeCountsDownAndRefusalShowsReason() throws Exception {
        set("JKey_PBPhoneNumber", PHONE);
        open(null, null);
        requestCode();
        assertEquals("60s", text(R.id.msg_bind_agin_second).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(R.id.msg_bind_agin_second).getText().toString());

        set("JKey_PBPhoneNumber", "12345678901");
        open(null, null);
        click(activity.findViewById(R.id.msg_bind_agin_layout));
        waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boundNumberSubmitsOnFourthDigit() throws Exception {
        set("PREFS_PHONE_NUMBER", PHONE);
        open(null, null);
        String code = requestCode();
        type(code);
        assertEquals(code.substring(3), text(R.id.msg_bind_number_4).getText().toString());
        waitForMain();
        assertEquals(PHONE, get("PREFS_PHONE_NUMBER"));
    }

    @Test
    public void wrongCodeShowsReasonThenClearsBoxes() throws Exception {
        set("JKey_PBPhoneNumber", PHONE);
        open(null, null);
        String code = requestCode();
        type(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        assertTrue(activity.findViewById(R.id.kc_msg_button_text).isEnabled());
        click(activity.findViewById(R.id.kc_msg_button_text));
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_bind_line_1).getVisibility());
        assertEquals("", text(R.id.msg_bind_number_hide).getText().toString());
        assertEquals("", get("PREFS_PHONE_NUMBER"));
    }

    @Test
    public void registerCreatesAccountAndLogsIn() throws Exception {
        set("JKey_PBPhoneNumber", PHONE);
        open("reg", null);
        type(requestCode());
        click(activity.findViewById(R.id.kc_msg_button_text));
        waitForMain();
        assertTrue(get("PREFS_ID_OF_KC").length() > 0);
        assertTrue(get("PREFS_PASSWORD_OF_KC").matches("\\d{6}"));
        assertEquals(PHONE, get("PREFS_PHONE_NUMBER"));
    }

    @Test
    public void changeNumberChecksItThenRequestsCode() throws Exception {
        set("JKey_PBPhoneNumber", "13900139000");
        open(null, null);
        click(activity.findViewById(R.id.msg_bind_eidt));
        View confirm = activity.findViewById(R.id.msg_bind_eidt_no_layout);
        for (String bad : new String[] { "1380013800", "13800000000", "12800138000" }) {
            text(R.id.msg_bind_phoneNumber_no).setText("");
            type(bad);
            click(confirm);
            assertEquals(bad, "请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        }
        text(R.id.msg_bind_phoneNumber_no).setText("");
        type(PHONE);
        click(confirm);
        assertEquals(PHONE, text(R.id.msg_bind_phoneNumber).getText().toString());
        waitFor(() -> server.lastCode(PHONE) != null);
    }

    private void receiveSms(String body) {
        RoboCursor sms = new RoboCursor();
        sms.setColumnNames(java.util.Arrays.asList("_id", "body"));
        sms.setResults(new Object[][] { { System.nanoTime(), body } });
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(Uri.parse("content://sms/inbox"), sms);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Uri.parse("content://sms"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeFillsBoxesAndBinds() throws Exception {
        set("PREFS_PHONE_NUMBER", PHONE);
        open(null, null);
        String code = requestCode();
        receiveSms("【KC】您的验证码是" + code + "，请勿告诉他人");
        assertEquals(code.substring(0, 1), text(R.id.msg_bind_number_1).getText().toString());
        waitForMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // bound once, main opened once
    }

    @Test
    public void upstreamSmsOpensMessageAndReplyStartsProgress() throws Exception {
        set("PREFS_ID_OF_KC", "10000001");
        open(null, null);
        waitFor(() -> AccountServer.UPSTREAM_NUMBER.equals(get("JKEY_SENDNOTESERVICESPHONE")));
        click(activity.findViewById(R.id.msg_bind_link));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + AccountServer.UPSTREAM_NUMBER, sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("bind|kc|10000001|"));

        receiveSms("【KC】绑定成功，赠送30分钟通话");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("绑定中...30", shadowOf(dialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("绑定中...29", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void closeLeadsToRegisterWhichLeadsBack() throws Exception {
        open(null, null);
        click(activity.findViewById(R.id.msg_bind_close));
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        open("reg", "goreg");
        click(activity.findViewById(R.id.msg_bind_close));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KcRegisterActivity.class.getName(), next.getComponent().getClassName());

        Activity register = Robolectric.buildActivity(KcRegisterActivity.class, next).setup().get();
        TextView phone = (TextView) register.findViewById(R.id.kc_register_phone);
        phone.setText("1380013800");
        click(register.findViewById(R.id.kc_register_btn));
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        click(register.findViewById(R.id.kc_register_btn));
        Intent bind = shadowOf(register).getNextStartedActivity();
        assertEquals("reg", bind.getStringExtra("type"));
        assertEquals("goreg", bind.getStringExtra("goreg"));
        assertEquals(PHONE, get("JKey_PBPhoneNumber"));
        waitFor(() -> server.lastCode(PHONE) != null);
    }
}
