/*
 * Holds the app's server endpoint addresses, local cache paths and small shared keys and sizes as
 * static fields. Most endpoints are built when the class is first loaded, by joining the base
 * address from AppApplication.getBaseApi() with "/mobile" and a path for each operation. Others
 * join a static-file prefix, a fixed host, or a "/v2" prefix that has no "/mobile". Because these
 * values come from method calls, they are not compile-time constants, so the first read of any
 * field runs the whole static initializer. That initializer calls getBaseApi() and
 * ContextUtils.getContext(), so both must be ready before anything touches this class, and the
 * results stay fixed for as long as the class stays loaded.
 */
package app.config;

import com.lanrivo.sdos.common.AppApplication;

import java.io.File;

import com.lanrivo.sdos.common.utils.UrlUtil;
import com.lanrivo.sdos.common.utils.ContextUtils;

/**
 * Static fields are initialized top to bottom, and Java rejects a simple-name forward reference in
 * an initializer. So SERVER, SERVERIP, SERVERIPV2 and SERVER_RES must stay declared above every
 * field that concatenates them. If any initializer throws, for example because getExternalFilesDir
 * is called on a null context, the class fails to initialize and every later access fails too.
 */
public class AppConstants {
    /**
     * This is an absolute, fixed address and is not derived from getBaseApi(), so changing the
     * configured base has no effect on it.
     */
    public static final String CHECKAPPVISION = "https://www.pgyer.com/apiv2/app/check";//蒲公英管理系统接口
    public final static String TENCENTAPPID = "YOUR_TENCENT_APP_ID";
    // 媒体接口API
    public final static String SERVER_PIC_RES = "http://www.app-server.example/static/file/";

    /**
     * This uses a fixed host, unlike SERVERIP below, which follows getBaseApi() at load time. Code
     * reading SERVERIPS and code reading SERVERIP can therefore reach different servers.
     */
    public final static String SERVERIPS = "https://www.app-server.example/mobile";
    public final static String SERVER_KANGFU_Local = "file:///android_asset/h5/";

    /**
     * getBaseApi() is called separately for each of these four fields, and each call's result is
     * captured once at class load. If the base is B, then SERVER and SERVERIPV2 are B, SERVERIP is
     * B + "/mobile", and SERVER_RES is B + "/static/file/".
     */
    public static final String SERVER = AppApplication.getBaseApi();
    /**
     * Every "/portal", "/user" and "/doctor" endpoint below is SERVERIP plus its path. For a base
     * B, GET_TOKEN becomes B + "/mobile/portal/token.shtml".
     */
    public static final String SERVERIP = AppApplication.getBaseApi() + "/mobile";
    public static final String SERVERIPV2 = AppApplication.getBaseApi();
    /**
     * SERVER_RES already ends in a slash, and the file endpoints built from it add another path
     * that starts with "/". Keep this in mind when the suffixes or the prefix change.
     */
    public static final String SERVER_RES = AppApplication.getBaseApi() + "/static/file/";
    // portal
    // 获取token
    public final static String GET_TOKEN = SERVERIP + "/portal/token.shtml";
    // 获取token详情
    public final static String GET_TOKEN_INFO = SERVERIP + "/portal/tokeninfo.shtml";
    // 获取轮播广告图列表
    public final static String GET_AD_LIST = SERVERIP + "/portal/advertList.shtml";
    // 获取轮播广告图列表文件
    public final static String GET_AD_LIST_RES = SERVER_RES + "/轮播广告文件主键.shtml";
    // 获取轮播广告图详情
    public final static String GET_AD_INFO = SERVERIP + "/portal/advertInfo.shtml";
    // 获取会员信息
    public final static String GET_MEMBER_INFO = SERVERIP + "/portal/orderedList.shtml";
    // 公共字典数据获取
    public final static String GET_DICT_LIST = SERVERIP + "/portal/dictList.shtml";
    // 获取试听音乐列表
    public final static String GET_AUDITION_MUSIC_LIST = SERVERIP + "/portal/getAuditionMusicList.shtml";
    // 检查音乐文件
    public final static String CHECK_AUDITION_MUSIC = SERVERIP + "/user/checkAuditionMusic.shtml";
    // 检查音乐文件文件
    public final static String CHECK_AUDITION_MUSIC_RES = SERVER_RES + "/在线试听音乐文件.shtml";
    // 模块列表获取
    public final static String GET_MODULAR_LIST = SERVERIP + "/portal/getModularList.shtml";
    // 页面列表获取
    public final static String GET_PAGE = SERVERIP + "/portal/getPage.shtml";
    // 站点信息获取
    public final static String GET_SITE = SERVERIP + "/portal/getSite.shtml";
    // 站点信息文件获取
    public final static String GET_SITE_RES = SERVER_RES + "/启动页图片主键.shtml";
    // 用户名/密码登录
    public final static String LOGIN_FOR_PASSWORD = SERVERIP + "/portal/loginForPass.shtml";
    // 手机号/验证码登录
    public final static String LOGIN_FOR_CAPTCHA = SERVERIP + "/portal/loginForCaptcha.shtml";
    // 验证码/密码快速登录
    public final static String LOGIN_FOR_QUICK = SERVERIP + "/portal/loginForQuick.shtml";
    // 快速注册、绑定手机号
    public final static String BIND_FOR_MOBILE = SERVERIP + "/portal/bindingForMobile.shtml";
    // 退出登录
    public final static String LOGOUT = SERVERIP + "/portal/logout.shtml";
    // 注册
    public final static String REGISTER = SERVERIP + "/portal/register.shtml";
    // 手机号码验证码发送
    public final static String SEND_MOBILE_CAPTCHA = SERVERIP + "/portal/toSendMobileCaptcha.shtml";

    /**
     * This is a separate endpoint from SEND_MOBILE_CAPTCHA just above; the two share the "/portal"
     * prefix and differ only in the last path segment.
     */
    public final static String SEND_MOBILE_CAPTCHA_NEW = SERVERIP + "/portal/toSendMobileCaptchaNew.shtml";
    // 立即购买(新会员)
    public final static String ONLINE_BUY = SERVERIP + "/portal/onlineBuy.shtml";
    // 获取产品详情
    public final static String PRODUCT_INFO = SERVERIP + "/portal/productInfo.shtml";
    // 获取特定产品适用的可用卡卷列表
    public final static String GET_USERABLE_COUPONLIST_FOR_PRODUCT = SERVERIP
            + "/portal/getUserableCouponListForProduct.shtml";
    // 获取特定产品适用的卡卷列表
    public final static String GET_COUPONLIST_FOR_PRODUCT = SERVERIP + "/portal/getCouponListForProduct.shtml";
    // 获取产品可适用的会员卡列表
    public final static String GET_MEMBER_FOR_PRODUCT = SERVERIP + "/portal/getMemberForProduct.shtml";
    // 获取领取的优惠券
    public final static String GET_COUPON_LIST = SERVERIP + "/user/getCouponList.shtml";
    // 获取使用的优惠券
    public final static String USE_MY_COUPON_LIST = SERVERIP + "/user/useMyCouponList.shtml";
    // 领取优惠券
    public final static String GET_COUPON = SERVERIP + "/user/getCoupon.shtml";
    // 购买产品，已有订单增加产品(登录用户)
    public final static String ADD_ORDER_FOR = SERVERIP + "/user/addOrderFor.shtml";
    // 银联支付
    public final static String UNION_PAY = SERVERIP + "/user/unionpay.shtml";
    // 确认产品
    public final static String CONFIRM_PRODUCT = SERVERIP + "/user/confirmProduct.shtml";
    // 获取未完成订单列表
    public final static String UNFINISH_ORDER_LIST = SERVERIP + "/user/unFinishOrderList.shtml";
    // 报告状态获取
    public final static String CHECK_FOR_LORRANOR = SERVERIP + "/user/checkForLorranor.shtml";
    // copy耳鸣报告数据
    public final static String COPY_LORRANOR = SERVERIP + "/user/copyLorranor.shtml";
    // 获取耳鸣报告所需信息
    public final static String GET_USERINFO_FOR_LORRANOR = SERVERIP + "/user/getUserInfoForLorranor.shtml";
    // 提交定制报表数据
    public final static String FORM = SERVERIP + "/user/form.shtml";
    // 获取耳鸣检测调查表列表
    public final static String GET_LORRANOR_LIST = SERVERIP + "/user/getLorranorList.shtml";
    // 批量导入耳鸣问卷详情
    public final static String ADD_LORRANOR_MATCH_LIST = SERVERIP + "/user/addLorranorMatchingList.shtml";
    // 获取耳鸣报告所需信息
    public final static String GET_LORRANOR_MATCH_LIST_FOR_LORRANOR = SERVERIP
            + "/user/getLorranorMatchingListForLorranor.shtml";
    // 删除耳鸣频率匹配
    public final static String DELETE_LORRANOR_MATCH = SERVERIP + "/user/deleteLorranorMatching.shtml";
    // 上传耳鸣检测音频文件
    public final static String ADD_LORRANOR_TEST_FOR_UPLOAD = SERVERIP + "/user/addLorranorTestForUpload.shtml";
    // 删除耳鸣检测
    public final static String DELETE_LORRANOR_TEST = SERVERIP + "/user/deleteLorranorTest.shtml";
    // 录入耳鸣检测
    public final static String ADD_LORRANOR_TEST_FOR_INPUT = SERVERIP + "/user/addLorranorTestForInput.shtml";
    // 获取耳鸣报告所需耳鸣检测
    public final static String GET_LORRANOR_TEST_FOR_LORRANOR = SERVERIP + "/user/getLorranorTestForLorranor.shtml";
    // 获取耳鸣报告所需信息
    public final static String GET_LORRANOR_ASSESSLIST_FOR_LORRANOR = SERVERIP
            + "/user/getLorranorAssessListForLorranor.shtml";
    // 获取耳鸣评估表表单
    public final static String GET_LORRANOR_ASSESS_FORM = SERVERIP + "/user/getLorranorAssessForm.shtml";
    // 获取单选、多选、填空、问答题的答案列表
    public final static String GET_ANSWER_LIST = SERVERIP + "/user/getAnswerList.shtml";
    // 保存耳鸣评估问卷答案列表
    public final static String SAVE_LORRANOR_ASSESS_ANSWER_LIST = SERVERIP + "/user/saveLorranorAssessAnswerList.shtml";
    // 验证最后一次未检测/未填
    public final static String CHECK_LORRANOR_ASSESS_FOR_LAST_UNFINISH = SERVERIP
            + "/user/checkLorranorAssessForLastUnFinish.shtml";
    // 获取耳鸣检测状态
    public final static String GET_LORRANOR_FOR_STATUS = SERVERIP + "/user/getLorranorForStatus.shtml";
    // 保存收货地址
    public final static String SAVE_RECEIPT_ADDR = SERVERIP + "/user/saveReceiptAddr.shtml";
    // 修改收货地址
    public final static String UPDATE_RECEIPT_ADDR = SERVERIP + "/user/updateReceiptAddr.shtml";
    // 删除收货地址
    public final static String DELETE_RECEIPT_ADDR = SERVERIP + "/user/deleteReceiptAddr.shtml";
    // 获取收货地址列表
    public final static String GET_RECEIPT_ADDR_LIST = SERVERIP + "/user/getReceiptAddrList.shtml";
    // 获取收货地址详情
    public final static String GET_RECEIPT_ADDR = SERVERIP + "/user/getReceiptAddr.shtml";
    // 设为默认收货地址
    public final static String SET_DEFAULT_RECEIPT_ADDR = SERVERIP + "/user/setDefaultReceiptAddr.shtml";
    // 获取专属客服微信二维码
    public final static String GET_MY_CUST_SERVICE = SERVERIP + "/user/getMyCustService.shtml";
    // 获取专属客服微信二维码
    public final static String GET_MY_CUST_SERVICE_RES = SERVER_RES + "/专属客服微信二维码.shtml";
    // 获取领取的优惠券
    public final static String GET_USE_MY_COUPON_LIST = SERVERIP + "/user/getUseMyCouponList.shtml";
    // 获取禁用的优惠券
    public final static String GET_DISABLE_MY_COUPON_LIST = SERVERIP + "/user/getDisableMyCouponList.shtml";
    // 获取过期的优惠券
    public final static String GET_EXPIRE_MY_COUPON_LIST = SERVERIP + "/user/getExpireMyCouponList.shtml";
    // 获取未领取的优惠券
    public final static String GET_NO_COUPON_LIST = SERVERIP + "/user/getNoCouponList.shtml";
    // 领取优惠券
    public final static String SAVE_MY_COUPON = SERVERIP + "/user/saveMyCoupon.shtml";
    // 获取我的订单列表
    public final static String GET_MY_ORDER_LIST = SERVERIP + "/user/getMyOrderList.shtml";
    // 获取订单详情
    public final static String GET_ORDER_INFO = SERVERIP + "/user/getOrderInfo.shtml";
    // 删除我的订单
    public final static String DELETE_MY_ORDER = SERVERIP + "/user/delMyOrder.shtml";
    // 获取订单对用的音乐列表
    public final static String GET_MY_MUSIC_LIST = SERVERIP + "/user/getMyMusicList.shtml";
    // 获取音乐列表
    public final static String GET_MUSIC_LIST = SERVERIP + "/user/getMusicList.shtml";
    // 获取音乐列表文件
    public final static String GET_MUSIC_LIST_RES = SERVER_RES + "/音乐文件主键.shtml";
    // 获取音乐播放时间定制列表
    public final static String GET_MUSIC_TIME_LIST = SERVERIP + "/user/getMusicTimeList.shtml";
    // 获取音乐定制列表
    public final static String GET_ORDER_LIST_FOR_STYLE = SERVERIP + "/user/getOrderListForStyle.shtml";
    // 订单跟踪
    public final static String GET_ORDER_LIST_FOR_MY_TRACKING = SERVERIP + "/user/getOrderListForMyTracking.shtml";
    // 检查报告
    public final static String GET_ORDER_LIST_FOR_MY_REPORT = SERVERIP + "/user/getOrderListForMyReport.shtml";
    // 验证是否专属指导会员
    public final static String IS_MEMBER_SERVICE = SERVERIP + "/user/isMemberService.shtml";
    // 获取进行中的问卷调研
    public final static String GET_MY_SURVEY_LIST_FOR_UNFINISHED = SERVERIP + "/user/getMySurveyListForUnfinished.shtml";
    // 保存我的问卷
    public final static String SAVE_MY_SURVEY_ANSWER_LIST = SERVERIP + "/user/saveMySurveyAnswerList.shtml";
    // 获取用户进行过的问卷列表
    public final static String GET_SURVEY_LIST_FOR_GRAPH = SERVERIP + "/user/getSurveyListForGraph.shtml";
    // 获取问卷历史
    public final static String GET_MY_SURVEY_LIST_FOR_HISTORY = SERVERIP + "/user/getMySurveyListForHistory.shtml";
    // 获取耳鸣频率匹配
    public final static String GET_LORRANOR_MATCH_LIST = SERVERIP + "/user/getLorranorMatchingList.shtml";
    // 获取耳鸣检测
    public final static String GET_LORRANOR_TEST = SERVERIP + "/user/getLorranorTest.shtml";
    // 获取耳鸣评估表
    public final static String GET_LORRANOR_ASSESS_LIST = SERVERIP + "/user/getLorranorAssessList.shtml";
    // 验证报告生成情况
    public final static String CHECK_FOR_REPORT = SERVERIP + "/user/checkForReport.shtml";
    // 获取医生列表
    public final static String GET_DOCTOR_LIST = SERVERIP + "/user/getDoctorList.shtml";
    // 获取医生信息
    public final static String GET_DOCTOR_INFO = SERVERIP + "/user/getDoctorInfo.shtml";
    // 获取会员剩余免费咨询次数
    public final static String GET_FREE_CONSULTING_COUNT = SERVERIP + "/user/getFreeConsultingCount.shtml";
    // 向医生咨询
    public final static String SAVE_DOCTOR_CONSULTING = SERVERIP + "/user/saveDoctorConsulting.shtml";
    // 会员咨询列表
    public final static String GET_MY_CONSULTING_LIST = SERVERIP + "/user/getMyConsultingList.shtml";
    // 删除会员咨询
    public final static String DELETE_MY_CONSULTING_LIST = SERVERIP + "/user/delMyConsulting.shtml";
    // 获取咨询列表
    public final static String GET_CONSULTING_LIST_ = SERVERIP + "/user/getConsultingList.shtml";
    // 提醒注册会员
    public final static String REMIND_MEMBER = SERVERIP + "/user/remindMember.shtml";
    // 提醒发短信
    public final static String REMIND_SMS = SERVERIP + "/user/remindSms.shtml";
    // 获取未支付订单列表
    public final static String GET_ORDER_LIST_FOR_UNPAY = SERVERIP + "/user/getOrderListForUnpay.shtml";
    // 获取正在检测的耳鸣
    public final static String GET_LORRANOR_FOR_UNFINISHED = SERVERIP + "/user/getLorranorForUnfinished.shtml";
    // 获取未进行完的评估列表
    public final static String GET_LORRANOR_ASSESS_LIST_FOR_UNFINISHED = SERVERIP
            + "/user/getLorranorAssessListForUnfinished.shtml";
    // 获取未下载音乐
    public final static String GET_MY_MUSIC_LIST_FOR_UNDOWNLOAD = SERVERIP + "/user/getMyMusicListForUnDownload.shtml";
    // 获取未进行完的耳鸣频率问卷
    public final static String GET_MY_SURVEY_LIST_FOR_UN = SERVERIP + "/user/getMySurveyListForUn.shtml";
    // 获取会员抢听次数
    public final static String GET_MY_TAKEN_NUM = SERVERIP + "/user/getMyTakenNum.shtml";
    // 获取会员抢听次数记录
    public final static String GET_MY_TAKEN_COUNT = SERVERIP + "/user/getMyTakenCount.shtml";
    // 获取文章列表
    public final static String GET_ARTICLE_LIST = SERVERIP + "/user/getArticleList.shtml";
    // 获取文章详情
    public final static String GET_ARTICLE_INFO = SERVERIP + "/user/getArticleInfo.shtml";
    // 修改手机号
    public final static String UPDATE_MOBILE = SERVERIP + "/user/updateMobile.shtml";
    // 修改密码
    public final static String UPDATE_PASSWORD = SERVERIP + "/user/updatePassword.shtml";
    // 获取用户信息
    public final static String GET_USER_INFO = SERVERIP + "/user/getUserInfo.shtml";
    // 修改用户信息
    public final static String UPDATE_USER_INFO = SERVERIP + "/user/updateUserInfo.shtml";
    // 验证用户是否完善信息
    public final static String IS_USER_INFO_UNFINISHED = SERVERIP + "/user/isUserInfoUnfinished.shtml";
    // 设置播放时间
    public final static String SET_MUSIC_TIME = SERVERIP + "/user/setMusicTime.shtml";
    // 获取播放时间列表(显示当前时间)
    public final static String GET_MUSIC_TIME_LIST_FOR_NOW = SERVERIP + "/user/getMusicTimeListForNow.shtml";
    // 获取相应订单的所有音乐
    public final static String GET_ALL_MUSIC_FOR_MY = SERVERIP + "/user/getAllMusicForMy.shtml";
    // 获取相应订单的所有音乐文件
    public final static String GET_ALL_MUSIC_FOR_MY_RES = SERVER_RES + "/音乐文件主键.shtml";
    // 获取所有对应订单的未已读信息（医生端）
    public final static String GET_CONSULTING_LIST_FOR_NOREPLY = SERVERIP + "/doctor/getConsultingListForNoReply.shtml";
    // 获取所有对应订单的未已读信息数量（医生端）
    public final static String GET_CONSULTING_LIST_FOR_NOREPLY_COUNT = SERVERIP
            + "/doctor/getConsultingListForNoReplyCount.shtml";
    // 医生查看已读之后修改对应订单咨询消息的阅读状态
    public final static String UPDATE_CONSULTING_FOR_NOREPLY = SERVERIP + "/doctor/updateConsultingForReply.shtml";
    // 获取所有对应订单的已阅读信息（医生端）
    public final static String GET_CONSULTING_LIST_FOR_REPLY = SERVERIP + "/doctor/getConsultingListForReply.shtml";
    // 获取会员专属服务二维码（医生端）
    public final static String GET_MY_QRCODE_FOR_DOCTOR = SERVERIP + "/doctor/getMyQrcodeForDoctor.shtml";
    // 获取会员专属服务二维码（医生端）
    public final static String GET_MY_QRCODE_FOR_DOCTOR_RES = SERVER_RES + "/二维码图片主键.shtml";
    // 医生修改密码
    public final static String UPDATE_PASSWPRD = SERVERIP + "/doctor/updatePassword.shtml";
    // 获取试看视频列表
    public final static String GET_TRIAL_VIDEO_LIST = SERVERIP + "/portal/getTrialVideoList.shtml";
    // 切换模块
    public final static String SWITCH_MODULE = SERVER + "/mobile/portal/app-section.shtml";

    /**
     * 文件缓存目录
     */
    public static final String CACHE = ContextUtils.getContext().getExternalFilesDir(null) + File.separator +
            "sdosCaches/";
    /**
     * Like CACHE above, this needs ContextUtils.getContext() to be usable when the class first
     * loads. Reading any AppConstants field before the context is set also runs this line.
     */
    public final static String MUSICCACHE = UrlUtil.getSDMusiPath(ContextUtils.getContext());

    /**
     * 我的训练视频存放缓存
     */
    public static final String TRAININGVIDEOCACHE = CACHE + "vertigo/trainingVideo/";

    /**
     * This separator is a one-character String rather than a char, so it works with String
     * concatenation, split and join.
     */
    public static final String DOUHAO = ",";

    /**
     * The extension includes its leading dot, so it is appended straight to a base name: "photo" +
     * PHOTOTYPE gives "photo.jpg".
     */
    public static final String PHOTOTYPE = ".jpg";
    /**
     * On Android, a file with this name inside a directory tells the media scanner to skip that
     * directory. This keeps cached files out of the device's gallery and music listings.
     */
    public static final String HIDDENCACHE = ".nomedia";

    /**
     * These are plain lowercase string keys, each with a distinct value. Two keys with the same
     * text could not be told apart wherever they are compared, so any new key needs a new value.
     */
    public static final String MUSIC = "music";
    public static final String MUSICPLAY = "musicplay";
    public static final String VIDEO = "video";
    public static final String VIDEOPLAY = "videoplay";
    public static final String TRAINING = "training";
    public static final String MUSICEMY = "musicemy";
    public static final String VIDEOMY = "videomy";

    /**
     * This key is separate from MUSIC and MUSICPLAY above, even though all three share the "music"
     * prefix.
     */
    public static final String MUSICTIME = "musictime";

    /**
     * Integer arithmetic gives 320 * 3 = 960, then 960 / 2 = 480, so defaultWidth is 480. The
     * multiplication comes first, so no fraction is lost.
     */
    public static final int defaultWidth = 320 * 3 / 2;
    /**
     * Paired with defaultWidth, this gives a default size of 480 by 800.
     */
    public static final int defaultHeight = 800;

    /**
     * TAKEPH and ALBUM are distinct ints. A handler can tell them apart only while their values
     * differ, so changing either must keep them unequal.
     */
    public final static int TAKEPH = 0x111;
    /**
     * This is the second code of the pair; it differs from TAKEPH by one.
     */
    public final static int ALBUM = 0x110;

    /**
     * 肌易通
     */
    public static final String GET_MY_VIDEO_LIST = SERVERIP + "/user/getOrderListForVideo.shtml";// 获取相应用户的视频包
    /**
     * This endpoint and the ones after it in this group also sit under SERVERIP's "/user" path.
     * They therefore change along with the base address in the same way as the endpoints above.
     */
    public static final String GET_VIDEO_TO_DOWNLOAD_LIST = SERVERIP + "/user/getMyVideoListByOrder.shtml";// 获取该视频包对应的视频信息
    /**
     * The "/user" path here differs from the GET_TRAINING_VIDEO_LIST name, since the code goes by
     * the path string. Match on the path when mapping a field to a server operation.
     */
    public static final String GET_TRAINING_VIDEO_LIST = SERVERIP + "/user/getAllMyVideoList.shtml";// 获取自己所有的视频
    /**
     * This is the only endpoint in this group that ends in "videoClockIn" rather than a list
     * query.
     */
    public static final String POST_TRAINING_VIDEO_SIGN = SERVERIP + "/user/videoClockIn.shtml";// 打卡
    /**
     * The string is split across lines but is still one concatenation, evaluated once at class
     * load like the fields on a single line.
     */
    public static final String GET_MY_VIDEO_LIST_FOR_UNDOWNLOAD = SERVERIP
            + "/user/getOrderListForUnDownloadVideo.shtml";// 获取正在进行的包含未下载视频的视频包
    /**
     * This follows the same SERVERIP + "/user" pattern as GET_MY_VIDEO_LIST_FOR_UNDOWNLOAD above
     * and differs only in its final segment.
     */
    public static final String GET_MY_VIDEO_LIST_FOR_UNCLOCK_IN = SERVERIP
            + "/user/getOrderListForNotClockInVideo.shtml";// 获取未打卡视频

    /**
     * 前庭脉动
     */
    public static final String GET_TRAINING_recommendUser = SERVERIP + "/doctor/recommendUser.shtml";// 该用户被推荐列表
    /**
     * The count endpoints nest "/count.shtml" under the list path instead of using a flat name.
     * For a base B this gives B + "/mobile/doctor/recommendUser/count.shtml".
     */
    public static final String GET_TRAINING_recommendUser_count = SERVERIP + "/doctor/recommendUser/count.shtml";// 该用户被推荐条数
    /**
     * This sits under "/doctor" like the recommendUser pair above, not under "/user".
     */
    public static final String GET_TRAINING_solutionOrder = SERVERIP + "/doctor/solutionOrder.shtml";// 该用户的治疗方案列表
    /**
     * This is the count variant of GET_TRAINING_solutionOrder and is built the same way as
     * GET_TRAINING_recommendUser_count.
     */
    public static final String GET_TRAINING_solutionOrder_count = SERVERIP + "/doctor/solutionOrder/count.shtml";// 该用户的治疗方案条数

    /**
     * The final segment "listWjxBaseInfo.shtml" appears under three prefixes: "/user" here,
     * "/doctor" in GET_DOCTOR_LIST_WJX, and "/portal" in GET_DOCTOR_RESULTINFO_WJX. They are
     * separate endpoints distinguished only by that middle segment.
     */
    public static final String GET_USER_LIST_WJX = SERVERIP + "/user/listWjxBaseInfo.shtml";// 用户获取问卷

    /**
     * This is the "/doctor" variant of the shared listWjxBaseInfo path.
     */
    public static final String GET_DOCTOR_LIST_WJX = SERVERIP + "/doctor/listWjxBaseInfo.shtml";// 获取晕动症已绑定问卷信息接口

    /**
     * This keeps the SERVERIP + "/doctor" prefix but uses its own segment rather than
     * listWjxBaseInfo.
     */
    public static final String GET_DOCTOR_RESULT_WJX = SERVERIP + "/doctor/wjxDizzScreenResult.shtml";// 获取晕动症已绑定问卷结果接口

    /**
     * Despite the DOCTOR prefix in its name, this path goes through "/portal", not "/doctor".
     */
    public static final String GET_DOCTOR_RESULTINFO_WJX = SERVERIP + "/portal/listWjxBaseInfo.shtml";// 获取试题

    /**
     * The v2 endpoints are built on SERVERIPV2, which is the bare base without "/mobile", and they
     * have no ".shtml" suffix. For a base B this gives B + "/v2/sciCols".
     */
    public static final String GET_SCICOLS = SERVERIPV2 + "/v2/sciCols";

    /**
     * This follows the same "/v2" pattern with no "/mobile" segment, resolving to B +
     * "/v2/user/dizzMember".
     */
    public static final String GET_DIZZMEMBER = SERVERIPV2 + "/v2/user/dizzMember";

    /**
     * This one ends with a slash, so a segment appended to it lands directly after "sciCol/":
     * appending 12 gives B + "/v2/sciCol/12".
     */
    public static final String GET_SCICOLVIIDEOS = SERVERIPV2 + "/v2/sciCol/";

    /**
     * This shares its final segment "cancelUser" with CANCELUSERAUTHCODE below, but the two sit
     * under different v2 parents.
     */
    public final static String CANCELUSER = SERVERIPV2 + "/v2/user/cancelUser";

    /**
     * This sits under "/v2/smsAuthCode" rather than "/v2/user", which is the only difference from
     * CANCELUSER's path beyond the prefix.
     */
    public final static String CANCELUSERAUTHCODE = SERVERIPV2 + "/v2/smsAuthCode/cancelUser";//发送注销验证码
}
