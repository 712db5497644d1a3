// Stands in for the Baidu face SDK's FaceStatusNewEnum: the answers its liveness check gives.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
