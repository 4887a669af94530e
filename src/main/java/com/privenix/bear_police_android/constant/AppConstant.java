/*
 * Groups the app's string and int codes in one place, as static final fields with no logic.
 * Several codes in different groups share a value, so a value on its own does not say which
 * constant it came from.
 */
package com.privenix.bear_police_android.constant;

/**
 * info：常量
 */
public class AppConstant {

    /**
     * true字符串
     */
    public static final String TRUE = "TRUE";
    /**
     * false字符串
     */
    public static final String FALSE = "FALSE";
    /**
     * These are stored as the strings "1" and "2", not ints, so they must be compared with equals.
     */
    public static final String MAN = "1";
    public static final String WOMAN = "2";
    /**
     * 未完成
     */
    public static final String EXP_UNFINISH = "0";
    /**
     * 考试完成
     */
    public static final String EXAM_FINISHED = "1";
    /**
     * 考试未完成
     */
    public static final String EXAM_UNFINISHED = "0";
    /**
     * 结束答题
     */
    public static final String EXAM_END = "2";
    /**
     * 数据库名
     */
    public static final String DB_NAME = "bear_app";
    /**
     * 来自考试
     */
    public static final String FROM_EXAM = "EXAM";
    /**
     * 来自专题分析
     */
    public static final String FROM_ANALYSIS = "ANALYSIS";

    public static final String USER_FORGET_PASSWORD = "USER_FORGET_PASSWORD";
    public static final String USER_CHANGE_PHONE = "USER_CHANGE_PHONE";

    /**
     * The question kinds are ints 1 to 3, unlike most codes here, which are strings, so they can
     * be used directly in a switch on an int.
     */
    public static final int QUESTION_ONE_SELECT = 1;
    public static final int QUESTION_MORE_SELECT = 2;
    public static final int QUESTION_DECIDE_SELECT = 3;
    /**
     * 考试已经结束
     */
    public static final String MY_EXAM = "4";

    /**
     * 完成状态
     */
    public static final int FINISH = 1;
    /**
     * 未完成状态
     */
    public static final int UNFINISH = 0;
    /**
     * These are the same 1 and 0 ints as FINISH and UNFINISH above, so the two pairs cannot be
     * told apart by value.
     */
    public static final int CHECKBOX_ISCHECKED = 1;
    public static final int CHECKBOX_NOTCHECKED = 0;

    /**
     * 收藏的项目学习的type
     */
    public static final String COLLECTION_PROJECT_LEARNING = "1";
    /**
     * 收藏的学习园地的type
     */
    public static final String COLLECTION_STUDY_GARDEN = "2";

    /**
     * 设备类型
     * 1、安卓
     */
    public static final String DEVICE_TYPE = "1";

    /**
     * 考试或项目文章类型：
     * 1、视频
     * 2、文章
     */
    public static final String DETAIL_TYPE_VIDEO = "1";
    /**
     * Both detail types are strings, so an int type field has to be turned into text before it can
     * match them.
     */
    public static final String DETAIL_TYPE_ESSAY = "2";
    /**
     * 实验达标状态，
     * 0、不达标
     * 1、达标
     */
    public static final String EXP_UNQUALIFIED = "0";
    /**
     * This shares "1" with EXAM_FINISHED, and EXP_UNQUALIFIED shares "0" with EXP_UNFINISH and
     * EXAM_UNFINISHED.
     */
    public static final String EXP_FINISHED = "1";
    /**
     * 推送的消息类型：
     * 1、系统消息
     * 2、学习提醒
     * 3、回复提醒
     */
    public static final String SYSTEM_MESSAGE = "1";
    /**
     * The message types are strings "1" to "3", compared with equals against a message's type
     * text.
     */
    public static final String STUDY_REMIND = "2";
    public static final String REPLY_REMIND = "3";
    /**
     * 消息是否已读，0、未读；1、已读；
     */
    public static final String MESSAGE_READ = "1";


    /**
     * STATUS_NORMAL（正常通过）：-1
     */
    public static final int NORMAL = -1;

    /**
     * STATUS_FAILURE（失败）：-1
     */
    public static final int CODE_FAILURE = -1;

    /**
     * CODE_SUCCESS（成功）：0
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * CODE_TOKEN_ERROR（token错误）：3
     */
    public static final int CODE_TOKEN_ERROR = 3;

    /**
     * CODE_DATA_DELETED（数据已删除）：4
     */
    public static final int CODE_DATA_DELETED = 4;
}
