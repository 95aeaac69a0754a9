package com.dorsatia.remoteapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dorsatia.remoteapp.activity.*;
import com.quaviren.jzpush.*;
import com.quaviren.jzpush.activity.JzVideoActivity;
import com.quaviren.jzpush.jzinterface.ObserverInterface;
import com.quaviren.jzpush.jzinterface.impl.DefaultObserverInterface;
import com.quaviren.jzpush.observer.JzRemoteSdpCallBack;
import com.quaviren.jzpush.service.JzSdpService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.webrtc.*;

import standin.*;

@RunWith(RobolectricTestRunner.class)
public class RemoteAppTest {
    private static final String PHONE = "13800000000";
    /**
     * Shared by the whole class, because it is started once before all tests and stopped after
     * them.
     */
    private static HttpServer server;

    /**
     * Only supplies an observer, so the push library's activity can be tested without
     * MainTCActivity's screen.
     */
    public static class PushActivity extends JzVideoActivity {
        @Override
        public ObserverInterface getObinterface() {
            return new DefaultObserverInterface();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void installDevice() {
        StandInDevice.install();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 s, and idles the main looper each time so posted
     * work such as LoginActivity's results runs. The final assert fails the test if the condition
     * never holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Matches the whole message exactly, and only under the given tag.
     */
    static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    /**
     * The prefix "remote ANSWER applied:\r\n" is 24 characters long, so substring(24) leaves just
     * the SDP; it returns null until such a log appears.
     */
    static String appliedAnswer() {
        return ShadowLog.getLogsForTag("PeerConnection").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("remote ANSWER applied:\r\n")).map(msg -> msg.substring(24)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        Field field = JzVideoActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Returns right after the click, while the login thread may still be running.
     */
    static LoginActivity typePhoneAndLogin(String phone) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private ActivityController<MainTCActivity> openMain() throws Exception {
        LoginActivity login = typePhoneAndLogin(PHONE);
        await(login::isFinishing);
        // Building from the started Intent gives MainTCActivity the "vo" extra that the login put
        // there.
        return Robolectric.buildActivity(MainTCActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    @Test
    public void loginOpensMainWhichPushesWithBitratesAndFetchesParams() throws Exception {
        // Constant.params is static and outlives tests, so it is reset here so the check below
        // sees only this run's fetch.
        Constant.params = new HashMap<>();
        MainTCActivity main = openMain().get();
        await(() -> appliedAnswer() != null && "remoteapp".equals(Constant.params.get("appName")));
        // Every a=fmtp line gets the three bitrates appended, because "." does not cross line
        // ends. For example, "a=fmtp:96 x=1" becomes "a=fmtp:96
        // x=1;x-google-max-bitrate=500;x-google-min-bitrate=300;x-google-start-bitrate=400".
        assertEquals(StandInServer.lastAnswer.replaceAll("(a=fmtp:.*)", "$1;x-google-max-bitrate=500;x-google-min-bitrate=300;x-google-start-bitrate=400"),
                appliedAnswer());
        assertTrue(logged("MainTCActivity", "连接成功。。。。"));
        // No CIM server here: a refused connection leaves the screen pushing.
        assertFalse(main.isFinishing());
    }

    @Test
    public void unknownPhoneShowsTheBackendsMessageAndStays() throws Exception {
        LoginActivity login = typePhoneAndLogin("100");
        // The backend's message for an unregistered number is shown word for word.
        await(() -> "手机号未登记".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void cimBindsTheAccountAndToastsPushedMessagesUntilDestroyed() throws Exception {
        try (CimServer cim = new CimServer()) {
            ActivityController<MainTCActivity> controller = openMain();
            // push keeps failing until the screen has bound the account "sys-1-13800000000", so
            // the call is retried.
            await(() -> cim.push("sys-1-" + PHONE, "你好"));
            await(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
            controller.destroy();
            // After destroy, the account must stop receiving pushes.
            await(() -> !cim.push("sys-1-" + PHONE, "bye"));
        }
    }

    @Test
    public void switchMuteMirrorThenDestroyStopsEverything() throws Exception {
        ActivityController<MainTCActivity> controller = openMain();
        MainTCActivity main = controller.get();
        main.findViewById(R.id.switch_btn).performClick();
        assertTrue(logged("JzVideoActivity", "switchCamera----->onCameraSwitchDone:false"));

        VideoTrack video = field(main, "videoTrack");
        AudioTrack audio = field(main, "audioTrack");
        AtomicInteger frames = new AtomicInteger();
        // Counts every frame that reaches the local video track.
        video.addSink(frame -> frames.incrementAndGet());
        main.muteVideo();
        main.muteAudio();
        assertFalse(audio.enabled());
        assertNoMoreFrames(frames);
        main.unmuteVideo();
        main.unmuteAudio();
        assertTrue(audio.enabled());
        int muted = frames.get();
        await(() -> frames.get() > muted);

        // The local view starts mirrored at scale -1, and switchMirror flips it to 1.
        assertEquals(-1f, main.findViewById(R.id.sf_local_view).getScaleX(), 0);
        main.switchMirror();
        assertEquals(1f, main.findViewById(R.id.sf_local_view).getScaleX(), 0);

        controller.destroy();
        assertTrue(logged("MainTCActivity", "连接关闭。。。。"));
        // No frames after destroy shows that capture has stopped.
        assertNoMoreFrames(frames);
    }

    /**
     * The first sleep lets frames already in flight arrive, and then the count must not change for
     * 200 ms.
     */
    static void assertNoMoreFrames(AtomicInteger frames) throws InterruptedException {
        Thread.sleep(100);
        int seen = frames.get();
        Thread.sleep(200);
        assertEquals(seen, frames.get());
    }

    @Test
    public void logoutAndBackAskFirstThenOpenLogin() throws Exception {
        MainTCActivity main = openMain().get();
        chooseLogout(main);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must only close the dialog and leave the screen open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        chooseLogout(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MainTCActivity other = openMain().get();
        // Back must be consumed and raise the same confirmation as logout.
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(other::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    private static void chooseLogout(MainTCActivity main) {
        main.findViewById(R.id.settion_btn).performClick();
        AdapterView<?> sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        // Clicks position 0 of the settings sheet's grid with id R.id.logout, so logout is
        // expected to be the first item.
        sheet.performItemClick(null, 0, R.id.logout);
    }

    @Test
    public void srsPushRecordsBothTracksUntilStopPush() throws Exception {
        // A regular file, so the path built under it below cannot be opened.
        File file = File.createTempFile("push", ".mp4");
        JzConfig config = new JzConfig();
        config.setType("2");
        config.setUrl("webrtc://127.0.0.1/live/test");
        config.setWidth(64);
        config.setHeight(48);
        config.setFps(15);
        // A path that cannot be opened pushes without recording.
        config.setLocalPath(file.getPath() + "/push.mp4");
        PushActivity push = Robolectric.buildActivity(PushActivity.class).setup().get();
        push.initialize(config);
        push.startPush();
        await(() -> appliedAnswer() != null);
        push.stopPush();
        config.setLocalPath(file.getPath());
        push.initialize(config);
        push.startPush();
        Thread.sleep(300);
        push.stopPush();
        // ISO-8859-1 maps each byte to one character, so byte runs can be searched as text.
        String recorded = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        // Requires 64 × 48 = 3072 consecutive bytes of value 200 in the file, and the next check
        // requires at least one byte that is neither 200 nor 128.
        assertTrue(recorded.contains(String.valueOf((char) 200).repeat(64 * 48)));
        assertTrue(recorded.chars().anyMatch(b -> b != 200 && b != 128));
    }

    @Test
    public void pushApisReportAnErrorReplyAsFailure() throws Exception {
        // Synchronized, because the callbacks run on OkHttp threads.
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        JzRemoteSdpCallBack callBack = new JzRemoteSdpCallBack() {
            public void setRemoteSdp(String sdp) { answers.add(sdp); }
            public void onFailure(String e) { answers.add("failure"); }
        };
        JzSdpService.getSRSRemoteSdp("webrtc://127.0.0.1/live/test", "", callBack);
        JzSdpService.getTcRemoteSdp("webrtc://127.0.0.1/live/test", "", callBack);
        await(() -> answers.size() == 2);
        assertEquals(Arrays.asList("failure", "failure"), answers);
    }

    @Test
    public void connectionStatesReachTheObserverAndFailedRetriesLaterUntilReconnected() {
        List<String> calls = new ArrayList<>();
        int[] attempts = {0};
        JzPeerConnectionObserver observer = new JzPeerConnectionObserver(null, new ObserverInterface() {
            public void connectingFunc() { calls.add("connecting"); }
            public void connectedFunc() { calls.add("connected"); }
            public void disconnectedFunc() { calls.add("disconnected"); }
            public void failedFunc() { calls.add("failed"); }
            // Returns true only on the third attempt.
            public boolean reconnect() { calls.add("reconnect"); return ++attempts[0] == 3; }
            public void reconnectSuccess() { calls.add("success"); }
            public void closedFunc() { calls.add("closed"); }
        });
        // The states arrive in enum order: NEW and CONNECTING both give connecting, and FAILED
        // gives failed and then an immediate reconnect.
        for (PeerConnection.PeerConnectionState state : PeerConnection.PeerConnectionState.values()) {
            observer.onConnectionChange(state);
        }
        // Idling for 2 s runs the delayed retries; the third one succeeds and produces success.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(Arrays.asList("connecting", "connecting", "connected", "disconnected", "failed",
                "reconnect", "closed", "reconnect", "reconnect", "success"), calls);
    }
}
