package com.dorsatia.remoteapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorsatia.remoteapp.activity.LoginActivity;
import com.dorsatia.remoteapp.activity.MainTCActivity;
import com.dorsatia.remoteapp.bean.InterviewVo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.CimServer;
import standin.StandInDevice;
import standin.StandInServer;

/** The start (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Sends the app's Log output to the console, so the run can be followed.
        ShadowLog.stream = System.out;
        StandInDevice.install();
        HttpServer server = StandInServer.start();
        try (CimServer cim = new CimServer()) {
            // Must be given as -Dphone; an unknown number leaves the login unfinished, so the next
            // await fails after about 10 s.
            String phone = System.getProperty("phone");
            LoginActivity login = RemoteAppTest.typePhoneAndLogin(phone);
            RemoteAppTest.await(login::isFinishing);
            Intent intent = shadowOf(login).getNextStartedActivity();
            ActivityController<MainTCActivity> main = Robolectric.buildActivity(MainTCActivity.class, intent).setup();
            // Built the same way the screen binds CIM; for example, type 1 and phone 13800000000
            // give "sys-1-13800000000".
            String account = Constant.systemName + "-" + ((InterviewVo) intent.getSerializableExtra("vo")).getType() + "-" + phone;
            // Retried until the binding exists, because push fails before then.
            RemoteAppTest.await(() -> cim.push(account, "推送测试"));
            RemoteAppTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + "; params: " + Constant.params);
            main.destroy();
        } finally {
            server.stop(0);
        }
    }
}
