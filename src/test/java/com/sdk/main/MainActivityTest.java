/*
 * Robolectric tests for MainActivity, whose buttons call the channel SDK. Results are read from
 * the latest toast, the latest exit dialog and the lines logged under the SDKEntry tag. setUp
 * builds the activity through resume and idles the main looper, so the init answer that initSdk
 * posts has run. The two helpers, channelLog and cancelExitKeepsOpen, are static so
 * GameActivityTest reuses them.
 */
package com.sdk.main;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.qs921.jjjjbl.uc.aligames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    /** What the channel SDK stand-in logged, in order. */
    public static List<String> channelLog() {
        List<String> lines = new ArrayList<String>();
        // ShadowLog keeps the whole test's log, so lines come in call order from initSdk on; only
        // the message text is kept.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKEntry")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private String click(int id) {
        activity.findViewById(id).performClick();
        // If the click shows no toast, this returns an earlier toast's text, or null.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void opensWithFiveButtonsAndInitialisesTheSdk() {
        for (int id : new int[]{R.id.login_btn, R.id.upload_btn, R.id.pay_btn, R.id.logout_btn, R.id.user_btn}) {
            assertFalse(((Button) activity.findViewById(id)).getText().toString().isEmpty());
        }
        // The first logged line is the initSdk call, with both flags true.
        assertEquals("initSdk landscape=true debug=true", channelLog().get(0));
    }

    @Test
    public void loginToastsTheUid() {
        String toast = click(R.id.login_btn);
        assertTrue(toast, toast.matches("LoginSuccessed:uid=guest\\d+"));
        // The uid is kept in SharedPreferences, so a second login gives the same toast.
        assertEquals(toast, click(R.id.login_btn));
    }

    @Test
    public void uploadHandsTheRoleFieldsToTheSdk() {
        click(R.id.upload_btn);
        String line = channelLog().get(channelLog().size() - 1);
        assertTrue(line, line.startsWith("uploadUserInfo type=103 role_id=11 role_name=abc role_level=11"
                + " server_id=12 server_name=13 balance=10 vip=14 time="));
    }

    @Test
    public void payHandsTheMapToTheSdkWhichAnswersUnpaid() {
        click(R.id.login_btn);
        // Strips the toast's prefix to get the bare uid.
        String uid = ShadowToast.getTextOfLatestToast().substring("LoginSuccessed:uid=".length());
        click(R.id.pay_btn);
        String line = channelLog().get(channelLog().size() - 1);
        // The map's printed order is not fixed, so only the frame and each entry are checked; the
        // answer is unpaid because setPaid was never called.
        assertTrue(line, line.startsWith("pay {") && line.endsWith("} unpaid"));
        for (String entry : new String[]{"uid=" + uid, "role_name=solo", "productId=gtest_pay_01", "pay_money=100"}) {
            assertTrue(line, line.contains(entry));
        }
    }

    @Test
    public void logoutSignsTheAccountOut() {
        click(R.id.login_btn);
        click(R.id.logout_btn);
        // logOut clears the token, so the user center reports that nobody is signed in.
        assertEquals("nobody is signed in", click(R.id.user_btn));
    }

    @Test
    public void userCenterShowsTheSignedInUid() {
        String login = click(R.id.login_btn);
        // The user center shows uid=<uid>, which is the login toast without its prefix.
        assertEquals(login.replace("LoginSuccessed:", ""), click(R.id.user_btn));
    }

    @Test
    public void backShowsTheExitDialogAndCancelKeepsTheActivity() {
        activity.onBackPressed();
        cancelExitKeepsOpen(activity);
    }

    /** Cancels the channel's exit dialog and checks that the activity stays open. */
    public static void cancelExitKeepsOpen(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is Cancel, which answers onExit(false).
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        activity.onActivityResult(7, 1, new Intent("x"));
        controller.pause().stop().destroy();
        List<String> log = channelLog();
        String name = activity.toString();
        // Skips the first line, initSdk; the Intent is logged through its toString, Intent { act=x
        // }.
        assertEquals(List.of("sdkOnStart " + name, "handleResult 7 1 Intent { act=x }", "sdkOnPause " + name,
                "sdkOnStop " + name, "sdkOnDestroy " + name), log.subList(1, log.size()));
    }
}
