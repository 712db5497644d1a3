package com.ixsavik.zlwxzy.faceactivity;

/**
 * 动作活体检测页面：与 FaceLivenessExpActivity 相同的识别流程
 */
public class FaceDetectExpActivity extends FaceLivenessExpActivity {
}
