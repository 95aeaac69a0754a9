/*
 * Obtains a remote SDP answer for a local WebRTC offer by posting the offer through OkHttpManager,
 * either to a Tencent push endpoint or to an SRS publish endpoint. Each reply is parsed with Gson
 * and handed to the caller's JzRemoteSdpCallBack. On success it goes to setRemoteSdp; otherwise
 * onFailure receives the transport error or the raw reply body.
 */
package com.quaviren.jzpush.service;

import com.quaviren.jzpush.observer.JzRemoteSdpCallBack;
import com.quaviren.jzpush.utils.OkHttpManager;
import com.quaviren.jzpush.vo.SrsApiResult;
import com.quaviren.jzpush.vo.TcApiResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class JzSdpService {

    /** Settings: the system properties jzpush.tcUrl and jzpush.srsUrl point the requests elsewhere. */
    public static final String TC_API_URL = System.getProperty("jzpush.tcUrl", "https://webrtcpush.myqcloud.com/webrtc/v1/pushstream");

    /**
     * Both URLs are read once, when the class initializes, so the properties must be set before
     * JzSdpService is first used.
     */
    public static final String SRS_API_URL = System.getProperty("jzpush.srsUrl", "http://192.168.1.30:1985/rtc/v1/publish/");

    /**
     * 获取会话id
     * @return
     */
    public static String getSessionId(){
        // Builds six decimal digits as a string, so leading zeros survive: draws 0, 4, 8, 2, 1, 3
        // give "048213".
        Random random = new Random();
        String randomId = "";
        for (int i = 0;i < 6;i++){
            randomId += random.nextInt(10);
        }
        return  randomId;
    }

    /**
     * 通过腾讯的接口请求获取远程sdp
     * @param streamUrl
     * @param sdp
     * @param callBack
     */
    public static void getTcRemoteSdp(String streamUrl, String sdp, final JzRemoteSdpCallBack callBack){

        // The request body holds sessionid, streamurl and localsdp, where localsdp nests the offer
        // as {type: "offer", sdp}.
        Map<String,Object> map = new HashMap<>();
        map.put("sessionid", JzSdpService.getSessionId());
        map.put("streamurl", streamUrl);
        Map<String,String> map1 = new HashMap<>();
        map1.put("type", "offer");
        map1.put("sdp", sdp);

        map.put("localsdp", map1);
        OkHttpManager.getInstance().postAsynHttp(new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(String s) {
                // Gson maps the reply onto TcApiResult, where the answer SDP text sits at
                // remotesdp.sdp.
                TcApiResult tcApiResult = new Gson().fromJson(s, TcApiResult.class);
                // A reply without a remotesdp object is an error reply.
                if (tcApiResult.getRemotesdp() == null) {
                    callBack.onFailure(s);
                    return;
                }
                callBack.setRemoteSdp(tcApiResult.getRemotesdp().getSdp());
            }

            @Override
            public void onFailure(String e) {
                callBack.onFailure(e);
            }
        },TC_API_URL,map);

    }

    /**
     * 通过srs的接口请求获取远程sdp
     * @param streamUrl
     * @param sdp
     * @param callBack
     */
    public static void getSRSRemoteSdp(String streamUrl, String sdp, final JzRemoteSdpCallBack callBack){

        // The SRS body carries the API URL itself under "api", a fixed tid, the stream URL and the
        // offer SDP, all flat at the top level.
        Map<String,Object> map = new HashMap<>();
        map.put("api", SRS_API_URL);
        map.put("tid", "3df77bb");
        map.put("streamurl", streamUrl);
        map.put("sdp", sdp);
        OkHttpManager.getInstance().postAsynHttp(new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(String s) {
                SrsApiResult result = new Gson().fromJson(s, SrsApiResult.class);
                // A reply without an sdp field is an error reply.
                if (result.getSdp() == null) {
                    callBack.onFailure(s);
                    return;
                }
                callBack.setRemoteSdp(result.getSdp());
            }
            @Override
            public void onFailure(String e) {
                callBack.onFailure(e);
            }
        },SRS_API_URL,map);

    }

}
