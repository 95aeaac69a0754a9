/*
 * Runs a live push screen: on creation it loads system parameters on a background thread, reads
 * the InterviewVo passed in the intent, configures and starts a camera preview and WebRTC push
 * through the JzVideoActivity base class, and connects to the CIM push service. Once CIM reports
 * the connection finished, it binds an account built from that InterviewVo, and incoming CIM
 * messages are shown as toasts. The settings sheet and the back key both lead back to
 * LoginActivity. onDestroy stops the push, releases the capturer and tears down CIM. getIntentData
 * must run before initVideo and before the bind, since both read vo.
 */
package com.dorsatia.remoteapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.quaviren.jzpush.JzConfig;
import com.quaviren.jzpush.activity.JzVideoActivity;
import com.quaviren.jzpush.jzinterface.ObserverInterface;
import com.dorsatia.remoteapp.Constant;
import com.dorsatia.remoteapp.R;
import com.dorsatia.remoteapp.bean.InterviewVo;
import com.dorsatia.remoteapp.service.LoginService;

import java.util.Map;

import org.webrtc.SurfaceViewRenderer;

public class MainTCActivity extends JzVideoActivity implements CIMEventListener{

    private String TAG = MainTCActivity.class.getSimpleName();

    //本地预览
    private SurfaceViewRenderer mLocalView;
    private boolean isAudio = false;
    private boolean mirro = false;

    private Context mContext;
    private Bundle mBundle;
    private InterviewVo vo;

    private Button settion,switch_btn;


    /**
     * Message code that fetchParams uses to tag the parameter map it posts to mainHandler.
     */
    public static final int GETPARAMS_SUCCESS = 1002;

    /*获取通信参数*/
    private void fetchParams(){
        // LoginService.getSystemParam runs off the main thread; on any exception the stack trace
        // is printed, no message is posted, and Constant.params keeps its earlier value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String,String> params = LoginService.getSystemParam();
                    Message msg = new Message();
                    msg.obj = params;
                    msg.what = GETPARAMS_SUCCESS;
                    mainHandler.sendMessage(msg);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and Constant.params is written on that thread.
     */
    private Handler mainHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == GETPARAMS_SUCCESS){
                Constant.params = (Map<String,String>) msg.obj;
            }
        }
    };

    private View.OnClickListener settionLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the sheet from the gank_bottomsheet_tc menu; only the logout item has an
            // action here, and other items do nothing in this listener.
            new BottomSheet.Builder(mContext,R.style.BottomSheet_Dialog).sheet(R.menu.gank_bottomsheet_tc).listener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.logout:
                            logout();
                            break;
                    }
                    return false;
                }
            }).show();
        }
    };

    private View.OnClickListener switchLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switchCamare();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from timing out while this activity's window is shown, for the length
        // of the push.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_tc);
        mContext = this;
        fetchParams();
        // Must come before initVideo, which reads the stream URL from vo.
        getIntentData();
        initView();
        initVideo();
        // The listener is registered before connecting so that CIM callbacks such as
        // onConnectFinished reach this activity; onDestroy removes it again.
        CIMListenerManager.registerMessageListener(this);
        CIMPushManager.connect(this, "cim.push.example", 23456);
    }

    // 初始化控件及点击事件
    private void initView() {
        mLocalView = findViewById(R.id.sf_local_view);
        settion = findViewById(R.id.settion_btn);
        settion.setOnClickListener(settionLis);
        switch_btn = findViewById(R.id.switch_btn);
        switch_btn.setOnClickListener(switchLis);
    }

    @Override
    public ObserverInterface getObinterface() {
        // The push connection callbacks only log their state; reconnect returns false and
        // reconnectSuccess does nothing.
        return new ObserverInterface() {
            @Override
            public void connectingFunc() {
                Log.e(TAG,"连接中。。。。");
            }

            @Override
            public void connectedFunc() {
                Log.e(TAG,"连接成功。。。。");
            }

            @Override
            public void disconnectedFunc() {
                Log.e(TAG,"断开连接。。。。");
            }

            @Override
            public void closedFunc() {
                Log.e(TAG,"连接关闭。。。。");
            }

            @Override
            public void failedFunc() {
                Log.e(TAG,"连接失败。。。。");
            }

            @Override
            public boolean reconnect() {
                return false;
            }

            @Override
            public void reconnectSuccess() {

            }
        };
    }

    private void initVideo() {

        // Frame rate 15, with the bitrate starting at 400 and kept between 300 and 500; the type
        // is passed as the string "1".
        JzConfig config = new JzConfig();
        config.setFps(15);
        config.setStartBitrate(400);
        config.setMaxBitrate(500);
        config.setMinBitrate(300);
        config.setType("1");
        config.setUrl(vo.getRtmpUrl().replace("rtmp:","webrtc:"));
        // The configuration is handed to the base class first, then preview starts on mLocalView,
        // then pushing starts.
        super.initialize(config);
        // 开始预览
        super.startPreview(mLocalView);
        // 开始推流
        super.startPush();
    }

    /**
     *  切换摄像头
     * */
    private void switchCamare() {
        super.switchCam();
    }

    /** 注销 **/
    private void logout (){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确定要退出登录吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming opens LoginActivity and finishes this activity, which leads to
                // onDestroy and its cleanup.
                Intent intent = new Intent(MainTCActivity.this, LoginActivity.class);
                startActivity(intent);
                MainTCActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void getIntentData(){
        // When the intent carries no extras, vo stays null.
        mBundle = this.getIntent().getExtras();
        if(mBundle != null){
            vo = (InterviewVo) mBundle.getSerializable("vo");
        }
    }

    //生命周期管理
    @Override
    protected void onDestroy() {
        // Ends both the video push and the CIM connection that onCreate started.
        super.onDestroy();
        super.stopPush();
        super.destroyCapturer();
        CIMListenerManager.removeMessageListener(this);
        CIMPushManager.destroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinish = false;
        // Returning true consumes the back key, so leaving depends on confirming the dialog; any
        // other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinish = true;
            ShowMessage.showConfirm(this, "是否退出到登录界面？",new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface arg0,int arg1){
                    new Thread(){
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            MainTCActivity.this.finish();
                        }
                    }.start();
                }
            });
        }
        return isFinish;
    }

    @Override
    public void onSendFinished(SentBody sentBody) {

    }

    @Override
    public void onReplyReceived(ReplyBody replyBody) {

    }

    @Override
    public void onMessageReceived(com.farsunset.cim.sdk.android.model.Message message) {
        Toast.makeText(this, message.getContent(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConnectFinished(boolean success) {
        // Binds under an account of the form systemName-type-phone; for example, systemName "app",
        // type "2" and phone "100" give "app-2-100". The bind runs whatever the success flag is.
        CIMPushManager.bind(this, Constant.systemName + "-" + vo.getType() + "-" +vo.getRemoteUser().getPhone());
    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onConnectionClosed() {

    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {

    }

    @Override
    public int getEventDispatchOrder() {
        // Fixed dispatch order value 0, reported to the CIM listener manager.
        return 0;
    }
}
