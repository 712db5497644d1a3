/*
 * Each call builds a path plus optional key/value pairs and hands them to request. request
 * subscribes at once, runs the HTTP exchange on the io scheduler, and delivers the whole body as
 * one onNext followed by onCompleted, or any failure as onError. There is no observeOn, so the
 * Subscriber is called on the io thread. mToken is written by FaceUserInfo and read by FaceInfo
 * without synchronisation, so FaceInfo must follow FaceUserInfo on the same instance.
 */
package com.ixsavik.zlwxzy.biz;

import android.net.Uri;

import com.ixsavik.zlwxzy.Constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 人脸识别接口（百度人脸 API v3）：Token、用户组列表、人脸搜索，在 io 线程请求，响应体交给 Subscriber
 */
public class FaceBiz {
    private String mToken;

    /**
     * Every query value is percent-encoded, so a value holding & or = cannot split the query.
     */
    public void FaceTokenInfo(Subscriber<String> subscriber, String grant_type, String API_KEY, String client_secret) {
        request(subscriber, "/oauth/2.0/token?grant_type=" + Uri.encode(grant_type) + "&client_id=" + Uri.encode(API_KEY)
                + "&client_secret=" + Uri.encode(client_secret));
    }

    /**
     * start and length go into the JSON body as numbers, not into the query.
     */
    public void FaceUserInfo(Subscriber<String> subscriber, String access_token, int start, int length) {
        mToken = access_token;
        request(subscriber, "/rest/2.0/face/v3/faceset/group/getlist?access_token=" + Uri.encode(access_token),
                "start", start, "length", length);
    }

    public void FaceInfo(Subscriber<String> subscriber, String image, String group_id_list, String quality_control,
                         String liveness_control, String user_id, String uid, int max_user_num, int face_sort_type) {
        request(subscriber, "/rest/2.0/face/v3/search?access_token=" + Uri.encode(mToken),
                "image", image, "image_type", "BASE64", "group_id_list", group_id_list,
                "quality_control", quality_control, "liveness_control", liveness_control, "user_id", user_id,
                "uid", uid, "max_user_num", max_user_num, "face_sort_type", face_sort_type);
    }

    /** POSTs the key/value pairs as a JSON body (none: GET) to FACE_API_URL + path. */
    private void request(Subscriber<String> subscriber, final String path, final Object... body) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // path begins with a slash, so FACE_API_URL must not end with one.
                HttpURLConnection c = (HttpURLConnection) new URL(Constant.FACE_API_URL + path).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(30000);
                if (body.length > 0) {
                    JSONObject json = new JSONObject();
                    // Pairs alternate key then value. JSONObject.put drops a key whose value is
                    // null, so a null user_id, for example, is simply left out of the body.
                    for (int i = 0; i < body.length; i += 2) {
                        json.put((String) body[i], body[i + 1]);
                    }
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = c.getOutputStream();
                    out.write(json.toString().getBytes("UTF-8"));
                    out.close();
                }
                // HttpURLConnection throws here for a status of 400 or above, so an error status
                // reaches onError as an exception and its body is never read.
                InputStream in = c.getInputStream();
                ByteArrayOutputStream res = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    res.write(buf, 0, n);
                }
                in.close();
                return res.toString("UTF-8");
            }
        }).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }
}
