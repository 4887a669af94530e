/*
 * Collects the server endpoint URLs used across the app as public static strings, each formed by
 * appending a path to one base address. The base is read from the bear.baseurl system property,
 * falling back to a built-in address. To point the app at another server, set that property before
 * this class is first used. The endpoints cover the front page, login and SMS, messages, study
 * areas, favourites, user info, opinions, laws, subject learning with captcha and heartbeat,
 * meeting columns, experiences, exams and psychological counselling.
 */
package com.privenix.bear_police_android.base;

/**
 * 该类用于存放所有的接口地址
 */
public class BaseUrl {

    /**
     * Read during class initialisation, and every field below concatenates it at that same moment,
     * so changing the property later leaves the URLs already built unchanged. For example, with
     * bear.baseurl set to another host, login becomes that host followed by /app/login/appLogin.
     * The default base has no trailing slash because each path begins with one. The URL fields are
     * public and not final, so code elsewhere can reassign a single endpoint at runtime without
     * touching the others.
     */
    private static final String BASEURL = System.getProperty("bear.baseurl", "https://www.training-portal.example/bear");

    //首页
    public static String homePage = BASEURL + "/app/frontpage/appFrontPageList";

    //首页活动详情
    public static String homePageDetail = BASEURL + "/app/active/appActiveDetail";

    //登录接口
    public static String login = BASEURL + "/app/login/appLogin";

    //发送验证码
    public static String sendVerify = BASEURL + "/app/sms/sendVerify";

    //忘记密码
    public static String forgetPwd = BASEURL + "/app/userInfo/forgetPwd";

    //系统消息列表
    public static String appSystemMessageList = BASEURL + "/app/systemmessage/appSystemMessageList";

    //系统消息详情
    public static String appSystemMessageDetail = BASEURL + "/app/systemmessage/appSystemMessageDetail";

    //获取学习园地条目
    public static String listStudyScopeType = BASEURL + "/app/studyScope/listStudyScopeType";

    //获取学习园地列表
    public static String listStudyScope = BASEURL + "/app/studyScope/listStudyScope";

    //获取学习园地详情
    public static String getStudyScope = BASEURL + "/app/studyScope/getStudyScope";

    //通知公告列表
    public static String appNotificationAnnouncementList = BASEURL + "/app/notificationAnnouncement/appNotificationAnnouncementList";

    //通知公告详情
    public static String appNotificationAnnouncementDetail = BASEURL + "/app/notificationAnnouncement/appNotificationAnnouncementDetail";

    //我的统计
    public static String myStatistics = BASEURL + "/app/statistics/myStatistics";

    //我的收藏列表
    public static String myFavoriteList = BASEURL + "/app/favorite/myFavoriteList";

    //批量取消收藏
    public static String batchDelete = BASEURL + "/app/favorite/batchDelete";

    //获取个人信息
    public static String userInfo = BASEURL + "/app/userInfo/userInfo";

    //退出登录
    public static String userQuit = BASEURL + "/app/userInfo/exit";

    //修改密码
    public static String changePwd = BASEURL + "/app/userInfo/changePwd";

    //修改手机号
    public static String changePhone = BASEURL + "/app/userInfo/changePhone";

    //建议信息列表
    public static String opinionList = BASEURL + "/app/opinion/opinionList";

    //建议信息详情
    public static String opinionDetail = BASEURL + "/app/opinion/opinionDetail";

    //新增建议信息
    public static String addOpinion = BASEURL + "/app/opinion/addOpinion";

    //app版本号
    public static String appVersion = BASEURL + "/app/version/appVersion";

    //法规政策列表
    public static String lawList = BASEURL + "/app/law/lawList";

    //法规政策详情
    public static String lawDetail = BASEURL + "/app/law/lawDetail";

    //专题学习列表
    public static String projectLearning = BASEURL + "/app/subject/listSubject";

    //专题学习详情
    public static String projectLearningDetail = BASEURL + "/app/subject/getSubject";

    //获取验证码的验证信息
    public static String projectLearningCaptcha = BASEURL + "/app/code/captcha";

    //校验验证码的验证信息
    public static String checkoutPicCode = BASEURL + "/app/code/checkoutPicCode";

    //开始学习记录
    public static String projectLearningStart = BASEURL + "/app/subject/studyStart";

    //学习完成专题
    public static String projectLearningComplete = BASEURL + "/app/subject/studyEnd";

    //专题心跳交互
    public static String heartbeat = BASEURL + "/app/thematicLearn/heartbeat";

    //大会期刊列表
    public static String meetingList = BASEURL + "/app/meetingColumn/appMeetingColumnList";

    //大会期刊详情
    public static String meetingDetail = BASEURL + "/app/meetingColumn/appMeetingColumnDetail";

    //心得体会列表
    public static String experienceList = BASEURL + "/app/experience/experienceList";

    //撰写心得体会
    public static String write = BASEURL + "/app/experience/write";

    //编辑心得体会
    public static String editExperience = BASEURL + "/app/experience/editExperience";

    //删除心得体会
    public static String deleteExperience = BASEURL + "/app/experience/deleteExperience";

    //我的收藏列表
    public static String appCollectList = BASEURL + "/app/favorite/appCollectList";

    //批量取消收藏
    public static String appCancelCollect = BASEURL + "/app/favorite/appCancelCollectList";

    //我的专题学习列表
    public static String myStudyList = BASEURL + "/app/subject/myListSubject";

    //生成TOKEN
    public static String passToken = BASEURL + "/app/thematicLearn/passToken";

    //考试项目列表
    public static String examList = BASEURL + "/app/exam/list";

    //获取考试信息
    public static String getExam = BASEURL + "/app/exam/getExam";

    //先获取考试ID
    public static String startExam = BASEURL + "/app/exam/startExam";

    //获取考试题目
    public static String getExamInfo = BASEURL + "/app/exam/getExamInfo";

    //获取答卷分析信息
    public static String getAnalysisInfo = BASEURL + "/app/exam/getExamInfoAnalysis";

    //提交试卷
    public static String submitPage = BASEURL + "/app/exam/cloneExam";

    //获取考试成绩
    public static String getScore = BASEURL + "/app/exam/webCloneExam";

    //获取服务器时间
    public static String getServiceTime = BASEURL + "/app/exam/getDateTime";

    //心理咨询列表
    public static String psychologicalCounselingList = BASEURL + "/app/psychological/listPsychological";

    //心理咨询详情
    public static String psychologicalCounselingDetail = BASEURL + "/app/psychological/getPsychological";
}
