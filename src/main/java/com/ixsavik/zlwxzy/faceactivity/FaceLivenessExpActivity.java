/*
 * Handles the result of a liveness check. On success it takes the highest-scored source image and
 * chains three FaceBiz requests: a token request, a group list request that uses the token, and a
 * face search over those groups with the chosen image. The outcome is written to PreferencesUtil
 * and the screen is closed. Fields carry state from one step to the next: bmpStr is set before the
 * chain starts, and access_token and group_id_list are filled by earlier replies and read by later
 * calls, so the order is fixed. On a detection timeout it shows a TimeoutDialog instead, whose
 * buttons either restart collection or leave.
 */
package com.ixsavik.zlwxzy.faceactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.ixsavik.zlwxzy.PreferencesUtil;
import com.ixsavik.zlwxzy.biz.FaceBiz;
import com.ixsavik.zlwxzy.widget.TimeoutDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * 活体检测页面：检测完成后取最优图，获取Token和用户组后进行人脸搜索，并保存识别结果
 */

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {
    /**
     * Token parsed from the token reply and passed on to the group list request.
     */
    String access_token;
    /**
     * Base64 text of the best source image, set in getBestImage before any request is made and
     * read when the search is posted; it stays null when the source map is empty, and then no
     * request starts.
     */
    String bmpStr = null;
    /**
     * Comma-joined group ids from the group list reply, used as the scope of the face search.
     */
    String group_id_list;
    private FaceBiz faceBiz;
    private TimeoutDialog mTimeoutDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        faceBiz = new FaceBiz();
        // Registers this instance with ExampleApplication under the key FaceLivenessExpActivity.
        ExampleApplication.addDestroyActivity(this, "FaceLivenessExpActivity");
    }


    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap,
                                     int count) {
        // The parent handles the result first; this override then decides what to do with the
        // status.
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, count);
        // Only an OK status with mIsCompletion set starts the search chain, a timeout shows the
        // dialog, and any other status does nothing here.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The background view is shown behind the dialog and hidden again in onRecollect.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    private void getBestImage(HashMap<String, ImageInfo> base64ImageCropMap,
                              HashMap<String, ImageInfo> base64SrcCropMap) {
        // 获取原图
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {


            // Sorts the crop entries by score, highest first, using the same key rule as the
            // source map below.
            List<Map.Entry<String, ImageInfo>> imageMpList = new ArrayList<>(base64ImageCropMap.entrySet());


            Collections.sort(imageMpList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // The score is the third underscore-separated field of the key, read as a
                    // float; a key with fewer than three fields or a non-numeric third field makes
                    // the sort throw.
                    String score1 = o1.getKey().split("_")[2];
                    String score2 = o2.getKey().split("_")[2];

                    // score2 is compared to score1, so the order is reversed to descending: a key
                    // scored 0.92 sorts ahead of one scored 0.87.
                    return Float.valueOf(score2).compareTo(Float.valueOf(score1));
                }
            });
        }

        // 获取最优图

        if (base64SrcCropMap != null && base64SrcCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> imageInfoList = new ArrayList<>(base64SrcCropMap.entrySet());
            Collections.sort(imageInfoList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String score1 = o1.getKey().split("_")[2];
                    String score2 = o2.getKey().split("_")[2];
                    return Float.valueOf(score2).compareTo(Float.valueOf(score1));
                }
            });
            // After the descending sort, index 0 holds the highest-scored source image.
            bmpStr = imageInfoList.get(0).getValue().getBase64();
            // Starts the request chain; each later step is started from the reply handler of the
            // one before it.
            FaceTokenInfo("client_credentials", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        }
    }


    /**
     * 获取Token参数
     *
     * @param grant_type
     * @param API_KEY
     * @param client_secret
     */
    public void FaceTokenInfo(String grant_type, String API_KEY, String client_secret) {
        // An error or a reply that won't parse closes the activity, but a null reply is ignored
        // and leaves it open with no further request.
        faceBiz.FaceTokenInfo(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(String s) {
                if (s == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(s);
                    // getString throws JSONException when access_token is absent, and that path
                    // also finishes the activity.
                    access_token = obj.getString("access_token");
                    // Asks for the first page of groups: start 0, length 100.
                    FaceUserInfo(access_token, 0, 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }, grant_type, API_KEY, client_secret);
    }

    /**
     * 获取人脸用户信息
     *
     * @param access_token
     * @param start
     * @param length
     */
    public void FaceUserInfo(final String access_token, final int start, final int length) {
        // The group list request is made from a new background thread.
        new Thread() {
            public void run() {
                faceBiz.FaceUserInfo(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null) {
                            return;
                        }

                        try {
                            JSONObject obj = new JSONObject(s);
                            // The result field is read as a string and parsed again as its own
                            // JSON object.
                            JSONObject resp_obj = new JSONObject(obj.getString("result"));
                            Log.e("Json", s);
                            JSONArray array = resp_obj.getJSONArray("group_id_list");
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < array.length(); i++) {
                                sb.append(array.get(i) + ",");
                            }
                            // The trailing comma is dropped: the array ["g1","g2"] gives "g1,g2",
                            // and an empty array gives an empty string.
                            group_id_list = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

                            // Searches with the best image across all listed groups, passing
                            // quality and liveness control as NONE, an empty user_id, and the uid
                            // saved in preferences (empty when none is stored).
                            FaceInfotOfPost(bmpStr, "BASE64", group_id_list,
                                    "NONE", "NONE", "", PreferencesUtil.INSTANCE.getString("uid", ""), 0, 0);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            finish();
                        }

                    }
                }, access_token, start, length);
            }
        }.start();
    }

    /**
     * 根据图片信息判断一个用户
     *
     * @param image          bmpStr
     * @param image_type     未使用
     * @param group_id_list
     * @param quality_control
     * @param liveness_control
     * @param user_id
     * @param uid
     * @param max_user_num
     * @param face_sort_type
     */
    public void FaceInfotOfPost(final String image, final String image_type, final String group_id_list,
                                final String quality_control, final String liveness_control, final String user_id, final String uid,
                                final int max_user_num, final int face_sort_type) {
        new Thread() {
            public void run() {
                faceBiz.FaceInfo(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(String s) {
                        if (s == null) {
                            return;
                        }
                        Log.d("加了uid", s);
                        String user_id = null;
                        String groupId = null;
                        String score = null;
                        String string = null;

                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject res_obj = new JSONObject(obj.getString("result"));
                            // Reads result.user_list; a missing result or list throws
                            // JSONException and is recorded as no match.
                            JSONArray array = res_obj.getJSONArray("user_list");
                            Log.d("FaceInfo返回值", "FaceInfo返回值: " + s);

                            for (int j = 0; j < array.length(); j++) {
                                JSONObject act = array.getJSONObject(j);
                                // optString falls back to null when a field is absent.
                                groupId = act.optString("group_id", null);
                                user_id = act.optString("user_id", null);
                                score = act.optString("score", null);
                                // Builds the saved summary, for example
                                // "group_id:g1,user_id:u7,score:95.2".
                                string = "group_id:" + groupId + ",user_id:" + user_id + ",score:" + score;
                                Log.d("iiiiiiiii", groupId);

                                // A non-empty group id saves num "1" and the summary; an empty one
                                // saves num "0"; an empty user_list writes neither value and does
                                // not finish.
                                if (!groupId.equals("")) {
                                    PreferencesUtil.INSTANCE.saveValue("num", "1");
                                    PreferencesUtil.INSTANCE.saveValue("FaceInfo", string);
                                    finish();
                                } else {
                                    PreferencesUtil.INSTANCE.saveValue("num", "0");
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that won't parse is recorded as num "0" before closing.
                            PreferencesUtil.INSTANCE.saveValue("num", "0");
                            finish();
                        }
                    }
                }, image, group_id_list, quality_control, liveness_control, user_id, uid, max_user_num,
                        face_sort_type);
            }
        }.start();
    }


    // 显示超时对话框
    private void showMessageDialog() {
        // The dialog can't be cancelled by touch or back, so only its listener callbacks close it.
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();

        // Calls onPause directly while the dialog is up; onRecollect pairs it with onResume.
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        // Restart path: close the dialog, hide the background and resume, undoing
        // showMessageDialog step by step.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }

        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }

        onResume();
    }

    @Override
    public void onReturn() {
        // Leave path: close the dialog and end the activity with no search made.
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }

        finish();
    }
}
