/*
 * Groups shared constants: parameter markers for the network request classes and scene numbers for
 * system notifications.
 */
package com.tordenix.aclass.base.model;

/**
 *
 * 通用UI的接口常量集合
 *
 */
public class ConstantsUI {

    /* base构造的 push通用Key值 */
    public interface NetSceneConstants{
        /**
         * Marker value that the request classes replace with an empty string when they build
         * parameters.
         */
        String EMPTY_VALUE = "!@#";
        /**
         * Method codes run 0, 1, 2.
         */
        int DOSCENEMETHOD_NORMAL = 0;
        int DOSCENEMETHOD_UPLOAD = 1;
        int DOSCENEMETHOD_DOWNLOAD = 2;
        String KEY_UPLOAD_TASK = "KEY_UPLOAD_TASK";
        String KEY_UPLOAD_TASK_ID = "KEY_UPLOAD_TASK";
    }
    /* 系统Notification的专有场景区分 */
    public interface NotificationConstants{
        /* 推送Push */
        int NOTIFICATION_SCENE_PUSH = 0;
        /* 上传Upload */
        int NOTIFICATION_SCENE_UPLOAD = NOTIFICATION_SCENE_PUSH + 1 ;
        /* 下载Download */
        int NOTIFICATION_SCENE_DOWNLOAD = NOTIFICATION_SCENE_UPLOAD + 1;
    }
}
