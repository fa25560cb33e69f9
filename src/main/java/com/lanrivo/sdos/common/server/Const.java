/*
 * Collects the app's fixed values in one place: small int and string keys, local cache paths built
 * from the Android context, and the HTTP endpoints the app calls. Endpoint strings are built by
 * plain concatenation. Most use SERVERIP (the base API plus "/mobile") with a ".shtml" path, some
 * use SERVER_RES for file resources, and the last group uses SERVERIPV2 with "/v2" paths. Every
 * value that calls ContextUtils, UrlUtil or AppApplication is computed once, during static
 * initialization of Const. Fields are initialized in the order they appear, so a field can only
 * build on fields declared above it.
 */
package com.lanrivo.sdos.common.server;

import com.lanrivo.sdos.common.AppApplication;
import com.lanrivo.sdos.common.utils.ContextUtils;
import com.lanrivo.sdos.common.utils.UrlUtil;

import java.io.File;

/**
 * Holds only static fields and no methods. The first access to any field that is not a
 * compile-time constant runs the whole initializer, so the external-files lookup, the music path
 * lookup and every getBaseApi() call happen at that moment. If one of those calls throws, class
 * initialization fails and Const stays unusable for the rest of the process.
 */
public class Const {

    /**
     * These are compile-time int constants: 0x110 is 272 and 0x111 is 273. Java copies such values
     * into each class that reads them when that class is compiled, so changing a value here means
     * rebuilding its callers too. The two values differ, so one comparison or switch can tell them
     * apart.
     */
    public static final int ALBUM = 0x110;
    public static final int TAKEPH = 0x111;
    /**
     * A default size of 480 wide by 800 high, which is a 3:5 portrait ratio. Like the ints above,
     * these literals are inlined into each reader.
     */
    public static final int defaultWidth = 480;
    public static final int defaultHeight = 800;

    /**
     * Each key has its own literal text. If two keys were given the same text, any equals or
     * switch test on them could no longer tell them apart.
     */
    public static final String MUSIC = "music";
    public static final String TRAINING = "training";
    public static final String VIDEO = "video";
    public static final String MUSICPLAY = "musicplay";
    public static final String VIDEOPLAY = "videoplay";
    public static final String MUSICTIME = "musictime";
    public static final String VIDEOMY = "videomy";
    public static final String MUSICEMY = "musicemy";
    /**
     * A single comma kept as a constant. If it is passed to String.split it is read as a regular
     * expression, which causes no surprise because a comma has no special meaning in regex syntax.
     */
    public static final String DOUHAO = ",";
    /**
     * Includes the leading dot, so it can be appended straight to a base name: "photo" + PHOTOTYPE
     * gives "photo.jpg".
     */
    public static final String PHOTOTYPE = ".jpg";
    public static final String TENCENTAPPID = "YOUR_TENCENT_APP_ID";


    /**
     * Evaluated at class initialization, so ContextUtils must already hold a context. If
     * getContext() returned null, this call would throw and initialization of Const would fail.
     * The File is converted to its path string, then File.separator, the folder name and a
     * trailing slash are added. With an external files dir of /a/files the result is
     * /a/files/sdosCaches/, and subfolders can be appended without another separator.
     */
    public static final String CACHE = ContextUtils.getContext().getExternalFilesDir(null) + File.separator + "sdosCaches/";
    /**
     * Android's media scanner skips any folder that contains a file named .nomedia, keeping that
     * folder's media out of the system index. The constant holds just the name, with no directory
     * part.
     */
    public static final String HIDDENCACHE = ".nomedia";
    /**
     * Comes from UrlUtil using the same context as CACHE and is computed once at class load.
     * Whatever path it returns then stays fixed for the life of the process.
     */
    public static final String MUSICCACHE = UrlUtil.getSDMusiPath(ContextUtils.getContext());
    /**
     * Relies on CACHE ending in a slash and being declared above this line. Continuing the earlier
     * example, the value becomes /a/files/sdosCaches/vertigo/trainingVideo/.
     */
    public static final String TRAININGVIDEOCACHE = CACHE + "vertigo/trainingVideo/";

    /**
     * These are fixed literals and do not follow AppApplication.getBaseApi(), unlike SERVERIP and
     * the constants below. SERVERIPS uses https while SERVER_PIC_RES uses plain http.
     */
    public static final String SERVERIPS = "https://www.server.example/mobile";
    public static final String SERVER_PIC_RES = "http://www.server.example/static/file/";
    /**
     * SERVER and SERVERIPV2 each make their own call to getBaseApi() and keep its result
     * unchanged. For a base B, SERVERIP is B/mobile, so GET_TOKEN becomes
     * B/mobile/portal/token.shtml. Because every endpoint is a static final, a different base that
     * getBaseApi() might return after Const is initialized never reaches any of them.
     */
    public static final String SERVER = AppApplication.getBaseApi();
    /**
     * The endpoints refer to this field by the qualified name Const.SERVERIP. Java accepts a
     * qualified forward reference in a static initializer. If one of those endpoints were moved
     * above this line, it would still compile, but it would read null and produce a string that
     * begins with "null".
     */
    public static final String SERVERIP = AppApplication.getBaseApi() + "/mobile";
    /**
     * The v2 endpoints at the end refer to SERVERIPV2 by its simple name. Moving one of them above
     * this line causes a compile error rather than a silent null.
     */
    public static final String SERVERIPV2 = AppApplication.getBaseApi();
    /**
     * Base for file resources. Each *_RES constant below is SERVER_RES followed by its own path,
     * joined exactly as written with no normalization. For a base B the prefix is B/static/file/.
     */
    public static final String SERVER_RES = AppApplication.getBaseApi() + "/static/file/";
    public static final String SERVER_KANGFU_Local = "file:///android_asset/h5/";

    // 升级
    public static final String CHECKAPPVISION = "https://www.pgyer.com/apiv2/app/check";
    // 获取token
    public static final String GET_TOKEN = Const.SERVERIP + "/portal/token.shtml";
    // 获取token信息
    public static final String GET_TOKEN_INFO = Const.SERVERIP + "/portal/tokeninfo.shtml";
    // 获取广告列表
    public static final String GET_AD_LIST = Const.SERVERIP + "/portal/advertList.shtml";
    // 获取广告列表url基址
    public static final String GET_AD_LIST_RES = Const.SERVER_RES + "/轮播广告文件主键.shtml";
    // 获取广告详细
    public static final String GET_AD_INFO = Const.SERVERIP + "/portal/advertInfo.shtml";
    // 获取已注册用户的选购信息
    public static final String GET_MEMBER_INFO = Const.SERVERIP + "/portal/orderedList.shtml";
    // 获取字典列表
    public static final String GET_DICT_LIST = Const.SERVERIP + "/portal/dictList.shtml";
    // 获取试听音频列表
    public static final String GET_AUDITION_MUSIC_LIST = Const.SERVERIP + "/portal/getAuditionMusicList.shtml";
    // 查看试听音频是否可以播放
    public static final String CHECK_AUDITION_MUSIC = Const.SERVERIP + "/user/checkAuditionMusic.shtml";
    // 获取在线试听音乐url基址
    public static final String CHECK_AUDITION_MUSIC_RES = Const.SERVER_RES + "/在线试听音乐文件.shtml";
    // 根据系统动态模块类型查询实际显示的模块
    public static final String GET_MODULAR_LIST = Const.SERVERIP + "/portal/getModularList.shtml";
    // 获取页面显示内容
    public static final String GET_PAGE = Const.SERVERIP + "/portal/getPage.shtml";
    // 获取当前业务系统信息
    public static final String GET_SITE = Const.SERVERIP + "/portal/getSite.shtml";
    // 获取启动屏url基址
    public static final String GET_SITE_RES = Const.SERVER_RES + "/启动页图片主键.shtml";
    // 密码登录
    public static final String LOGIN_FOR_PASSWORD = Const.SERVERIP + "/portal/loginForPass.shtml";
    // 验证码登录
    public static final String LOGIN_FOR_CAPTCHA = Const.SERVERIP + "/portal/loginForCaptcha.shtml";
    // 一键登录
    public static final String LOGIN_FOR_QUICK = Const.SERVERIP + "/portal/loginForQuick.shtml";
    // 绑定手机号
    public static final String BIND_FOR_MOBILE = Const.SERVERIP + "/portal/bindingForMobile.shtml";
    // 退出登录
    public static final String LOGOUT = Const.SERVERIP + "/portal/logout.shtml";
    // 注册
    public static final String REGISTER = Const.SERVERIP + "/portal/register.shtml";
    // 发送手机验证码
    public static final String SEND_MOBILE_CAPTCHA = Const.SERVERIP + "/portal/toSendMobileCaptcha.shtml";
    /**
     * A separate endpoint from SEND_MOBILE_CAPTCHA that differs only in its last path segment,
     * toSendMobileCaptchaNew. Both live under /portal/ on SERVERIP.
     */
    public static final String SEND_MOBILE_CAPTCHA_NEW = Const.SERVERIP + "/portal/toSendMobileCaptchaNew.shtml";
    // 余额支付
    public static final String ONLINE_BUY = Const.SERVERIP + "/portal/onlineBuy.shtml";
    // 获取商品的详细信息
    public static final String PRODUCT_INFO = Const.SERVERIP + "/portal/productInfo.shtml";
    // 获取当前用户权限下的产品可使用优惠券列表
    public static final String GET_USERABLE_COUPONLIST_FOR_PRODUCT = Const.SERVERIP + "/portal/getUserableCouponListForProduct.shtml";
    // 获取产品下的优惠券列表
    public static final String GET_COUPONLIST_FOR_PRODUCT = Const.SERVERIP + "/portal/getCouponListForProduct.shtml";
    // 获取已注册用户的选购信息(根据产品id)
    public static final String GET_MEMBER_FOR_PRODUCT = Const.SERVERIP + "/portal/getMemberForProduct.shtml";
    // 获取当前用户权限下的产品可使用优惠券列表
    public static final String GET_COUPON_LIST = Const.SERVERIP + "/user/getCouponList.shtml";
    // 使用优惠券
    public static final String USE_MY_COUPON_LIST = Const.SERVERIP + "/user/useMyCouponList.shtml";
    // 领取优惠券
    public static final String GET_COUPON = Const.SERVERIP + "/user/getCoupon.shtml";
    // 添加订单
    public static final String ADD_ORDER_FOR = Const.SERVERIP + "/user/addOrderFor.shtml";
    // 银联支付
    public static final String UNION_PAY = Const.SERVERIP + "/user/unionpay.shtml";
    // 校验临床试验编号
    public static final String CONFIRM_PRODUCT = Const.SERVERIP + "/user/confirmProduct.shtml";
    // 获取当前用户权限下待付款订单列表
    public static final String UNFINISH_ORDER_LIST = Const.SERVERIP + "/user/unFinishOrderList.shtml";
    // 校验耳鸣编号
    public static final String CHECK_FOR_LORRANOR = Const.SERVERIP + "/user/checkForLorranor.shtml";
    // 绑定耳鸣编号
    public static final String COPY_LORRANOR = Const.SERVERIP + "/user/copyLorranor.shtml";
    // 获取耳鸣用户信息
    public static final String GET_USERINFO_FOR_LORRANOR = Const.SERVERIP + "/user/getUserInfoForLorranor.shtml";
    // 基本信息
    public static final String FORM = Const.SERVERIP + "/user/form.shtml";
    // 获取当前登录人对应的耳鸣编号列表
    public static final String GET_LORRANOR_LIST = Const.SERVERIP + "/user/getLorranorList.shtml";
    // 保存耳鸣匹配
    public static final String ADD_LORRANOR_MATCH_LIST = Const.SERVERIP + "/user/addLorranorMatchingList.shtml";
    // 获取耳鸣匹配情况
    public static final String GET_LORRANOR_MATCH_LIST_FOR_LORRANOR = Const.SERVERIP + "/user/getLorranorMatchingListForLorranor.shtml";
    // 删除耳鸣匹配
    public static final String DELETE_LORRANOR_MATCH = Const.SERVERIP + "/user/deleteLorranorMatching.shtml";
    // 保存测试结果(上传)
    public static final String ADD_LORRANOR_TEST_FOR_UPLOAD = Const.SERVERIP + "/user/addLorranorTestForUpload.shtml";
    // 删除测试结果
    public static final String DELETE_LORRANOR_TEST = Const.SERVERIP + "/user/deleteLorranorTest.shtml";
    // 保存测试结果(手动)
    public static final String ADD_LORRANOR_TEST_FOR_INPUT = Const.SERVERIP + "/user/addLorranorTestForInput.shtml";
    // 获取测试结果(耳鸣编号)
    public static final String GET_LORRANOR_TEST_FOR_LORRANOR = Const.SERVERIP + "/user/getLorranorTestForLorranor.shtml";
    // 获取耳鸣测试问卷列表(耳鸣编号)
    public static final String GET_LORRANOR_ASSESSLIST_FOR_LORRANOR = Const.SERVERIP + "/user/getLorranorAssessListForLorranor.shtml";
    // 获取耳鸣评估详细
    public static final String GET_LORRANOR_ASSESS_FORM = Const.SERVERIP + "/user/getLorranorAssessForm.shtml";
    // 获取耳鸣评估问题列表
    public static final String GET_ANSWER_LIST = Const.SERVERIP + "/user/getAnswerList.shtml";
    // 保存答案存为草稿或完成评估
    public static final String SAVE_LORRANOR_ASSESS_ANSWER_LIST = Const.SERVERIP + "/user/saveLorranorAssessAnswerList.shtml";
    // 校验当前耳鸣编号下是否有未完成的评估
    public static final String CHECK_LORRANOR_ASSESS_FOR_LAST_UNFINISH = Const.SERVERIP + "/user/checkLorranorAssessForLastUnFinish.shtml";
    // 获取耳鸣生命周期状态
    public static final String GET_LORRANOR_FOR_STATUS = Const.SERVERIP + "/user/getLorranorForStatus.shtml";
    // 保存收货地址
    public static final String SAVE_RECEIPT_ADDR = Const.SERVERIP + "/user/saveReceiptAddr.shtml";
    // 修改收货地址
    public static final String UPDATE_RECEIPT_ADDR = Const.SERVERIP + "/user/updateReceiptAddr.shtml";
    // 删除收货地址
    public static final String DELETE_RECEIPT_ADDR = Const.SERVERIP + "/user/deleteReceiptAddr.shtml";
    // 获取收货地址列表
    public static final String GET_RECEIPT_ADDR_LIST = Const.SERVERIP + "/user/getReceiptAddrList.shtml";
    // 获取收获地址全部信息
    public static final String GET_RECEIPT_ADDR = Const.SERVERIP + "/user/getReceiptAddr.shtml";
    // 设置默认收获地址
    public static final String SET_DEFAULT_RECEIPT_ADDR = Const.SERVERIP + "/user/setDefaultReceiptAddr.shtml";
    // 获取我的专属客服
    public static final String GET_MY_CUST_SERVICE = Const.SERVERIP + "/user/getMyCustService.shtml";
    // 获取我的专属客服二维码url基址
    public static final String GET_MY_CUST_SERVICE_RES = Const.SERVER_RES + "/专属客服微信二维码.shtml";
    // 获取我的可用优惠券列表
    public static final String GET_USE_MY_COUPON_LIST = Const.SERVERIP + "/user/getUseMyCouponList.shtml";
    // 获取我的不可用的优惠券
    public static final String GET_DISABLE_MY_COUPON_LIST = Const.SERVERIP + "/user/getDisableMyCouponList.shtml";
    // 获取我的过期优惠券列表
    public static final String GET_EXPIRE_MY_COUPON_LIST = Const.SERVERIP + "/user/getExpireMyCouponList.shtml";
    // 获取用户没有的优惠券列表
    public static final String GET_NO_COUPON_LIST = Const.SERVERIP + "/user/getNoCouponList.shtml";
    // 保存优惠券
    public static final String SAVE_MY_COUPON = Const.SERVERIP + "/user/saveMyCoupon.shtml";
    // 获取我的订单列表
    public static final String GET_MY_ORDER_LIST = Const.SERVERIP + "/user/getMyOrderList.shtml";
    // 获取订单详细
    public static final String GET_ORDER_INFO = Const.SERVERIP + "/user/getOrderInfo.shtml";
    // 删除我的订单
    public static final String DELETE_MY_ORDER = Const.SERVERIP + "/user/delMyOrder.shtml";
    // 获取我的首页音乐列表
    public static final String GET_MY_MUSIC_LIST = Const.SERVERIP + "/user/getMyMusicList.shtml";
    // 获取音乐列表
    public static final String GET_MUSIC_LIST = Const.SERVERIP + "/user/getMusicList.shtml";
    // 获取音乐列表url基址
    public static final String GET_MUSIC_LIST_RES = Const.SERVER_RES + "/音乐文件主键.shtml";
    // 获取音乐播放时间表
    public static final String GET_MUSIC_TIME_LIST = Const.SERVERIP + "/user/getMusicTimeList.shtml";
    // 获取风格音频列表
    public static final String GET_ORDER_LIST_FOR_STYLE = Const.SERVERIP + "/user/getOrderListForStyle.shtml";
    // 获取我的报告列表
    public static final String GET_ORDER_LIST_FOR_MY_TRACKING = Const.SERVERIP + "/user/getOrderListForMyTracking.shtml";
    // 获取我的评估报告
    public static final String GET_ORDER_LIST_FOR_MY_REPORT = Const.SERVERIP + "/user/getOrderListForMyReport.shtml";
    // 判断是否会员服务
    public static final String IS_MEMBER_SERVICE = Const.SERVERIP + "/user/isMemberService.shtml";
    // 获取用户未完成的问卷列表
    public static final String GET_MY_SURVEY_LIST_FOR_UNFINISHED = Const.SERVERIP + "/user/getMySurveyListForUnfinished.shtml";
    // 保存我的评估答案
    public static final String SAVE_MY_SURVEY_ANSWER_LIST = Const.SERVERIP + "/user/saveMySurveyAnswerList.shtml";
    // 获取我的问卷列表用于画图
    public static final String GET_SURVEY_LIST_FOR_GRAPH = Const.SERVERIP + "/user/getSurveyListForGraph.shtml";
    // 获取问题列表(已回答)
    public static final String GET_MY_SURVEY_LIST_FOR_HISTORY = Const.SERVERIP + "/user/getMySurveyListForHistory.shtml";
    // 获取耳鸣匹配(已选择列表)
    public static final String GET_LORRANOR_MATCH_LIST = Const.SERVERIP + "/user/getLorranorMatchingList.shtml";
    // 获取耳鸣测试结果列表
    public static final String GET_LORRANOR_TEST = Const.SERVERIP + "/user/getLorranorTest.shtml";
    // 获取耳鸣评估列表(已完成)
    public static final String GET_LORRANOR_ASSESS_LIST = Const.SERVERIP + "/user/getLorranorAssessList.shtml";
    // 提交询问后校验报告类型跳转
    public static final String CHECK_FOR_REPORT = Const.SERVERIP + "/user/checkForReport.shtml";
    // 获取健康咨询医生列表(已排序)
    public static final String GET_DOCTOR_LIST = Const.SERVERIP + "/user/getDoctorList.shtml";
    // 获取医生详细
    public static final String GET_DOCTOR_INFO = Const.SERVERIP + "/user/getDoctorInfo.shtml";
    // 可用免费咨询次数
    public static final String GET_FREE_CONSULTING_COUNT = Const.SERVERIP + "/user/getFreeConsultingCount.shtml";
    // 保存医生咨询(提问或回复)
    public static final String SAVE_DOCTOR_CONSULTING = Const.SERVERIP + "/user/saveDoctorConsulting.shtml";
    // 获取用户健康咨询列表
    public static final String GET_MY_CONSULTING_LIST = Const.SERVERIP + "/user/getMyConsultingList.shtml";
    // 删除我的咨询
    public static final String DELETE_MY_CONSULTING_LIST = Const.SERVERIP + "/user/delMyConsulting.shtml";
    // 获取健康咨询详细
    public static final String GET_CONSULTING_LIST_ = Const.SERVERIP + "/user/getConsultingList.shtml";
    // 提醒会员服务人员短信
    public static final String REMIND_MEMBER = Const.SERVERIP + "/user/remindMember.shtml";
    // 提醒短信
    public static final String REMIND_SMS = Const.SERVERIP + "/user/remindSms.shtml";
    // 判断当前登录人是否有未付款订单
    public static final String GET_ORDER_LIST_FOR_UNPAY = Const.SERVERIP + "/user/getOrderListForUnpay.shtml";
    // 用户耳鸣数据监测调整未填写接口
    public static final String GET_LORRANOR_FOR_UNFINISHED = Const.SERVERIP + "/user/getLorranorForUnfinished.shtml";
    // 用户评估报告未填写接口
    public static final String GET_LORRANOR_ASSESS_LIST_FOR_UNFINISHED = Const.SERVERIP + "/user/getLorranorAssessListForUnfinished.shtml";
    // 用户自己确认今天的音乐是否已经听完定制
    public static final String GET_MY_MUSIC_LIST_FOR_UNDOWNLOAD = Const.SERVERIP + "/user/getMyMusicListForUnDownload.shtml";
    // 获取用户未完成的问卷
    public static final String GET_MY_SURVEY_LIST_FOR_UN = Const.SERVERIP + "/user/getMySurveyListForUn.shtml";
    // 获取当前登录人报告号
    public static final String GET_MY_TAKEN_NUM = Const.SERVERIP + "/user/getMyTakenNum.shtml";
    // 获取当前登录人是否选购服务
    public static final String GET_MY_TAKEN_COUNT = Const.SERVERIP + "/user/getMyTakenCount.shtml";
    // 获取文章列表
    public static final String GET_ARTICLE_LIST = Const.SERVERIP + "/user/getArticleList.shtml";
    // 获取文章详细
    public static final String GET_ARTICLE_INFO = Const.SERVERIP + "/user/getArticleInfo.shtml";
    // 修改手机号
    public static final String UPDATE_MOBILE = Const.SERVERIP + "/user/updateMobile.shtml";
    // 修改密码
    public static final String UPDATE_PASSWORD = Const.SERVERIP + "/user/updatePassword.shtml";
    // 获取用户信息
    public static final String GET_USER_INFO = Const.SERVERIP + "/user/getUserInfo.shtml";
    // 修改用户信息
    public static final String UPDATE_USER_INFO = Const.SERVERIP + "/user/updateUserInfo.shtml";
    // 判断用户信息是否完成
    public static final String IS_USER_INFO_UNFINISHED = Const.SERVERIP + "/user/isUserInfoUnfinished.shtml";
    // 根据开始时间和结束时间设置音乐播放时间
    public static final String SET_MUSIC_TIME = Const.SERVERIP + "/user/setMusicTime.shtml";
    // 获取当前时间对应的音乐播放时间
    public static final String GET_MUSIC_TIME_LIST_FOR_NOW = Const.SERVERIP + "/user/getMusicTimeListForNow.shtml";
    // 获取全部音乐(我的)
    public static final String GET_ALL_MUSIC_FOR_MY = Const.SERVERIP + "/user/getAllMusicForMy.shtml";
    // 获取全部音乐(我的)url基址
    public static final String GET_ALL_MUSIC_FOR_MY_RES = Const.SERVER_RES + "/音乐文件主键.shtml";
    // 获取未回复的健康咨询列表
    public static final String GET_CONSULTING_LIST_FOR_NOREPLY = Const.SERVERIP + "/doctor/getConsultingListForNoReply.shtml";
    // 获取未回复的健康咨询数量
    public static final String GET_CONSULTING_LIST_FOR_NOREPLY_COUNT = Const.SERVERIP + "/doctor/getConsultingListForNoReplyCount.shtml";
    // 医生回复
    public static final String UPDATE_CONSULTING_FOR_NOREPLY = Const.SERVERIP + "/doctor/updateConsultingForReply.shtml";
    // 获取已回复的健康咨询列表
    public static final String GET_CONSULTING_LIST_FOR_REPLY = Const.SERVERIP + "/doctor/getConsultingListForReply.shtml";
    // 获取我的医生那二维码
    public static final String GET_MY_QRCODE_FOR_DOCTOR = Const.SERVERIP + "/doctor/getMyQrcodeForDoctor.shtml";
    // 获取我的医生那二维码url基址
    public static final String GET_MY_QRCODE_FOR_DOCTOR_RES = Const.SERVER_RES + "/二维码图片主键.shtml";
    // 医生修改密码
    public static final String UPDATE_PASSWPRD = Const.SERVERIP + "/doctor/updatePassword.shtml";
    // 获取试看视频列表
    public static final String GET_TRIAL_VIDEO_LIST = Const.SERVERIP + "/portal/getTrialVideoList.shtml";
    // 切换应用
    public static final String SWITCH_MODULE = Const.SERVER + "/mobile/portal/app-section.shtml";

    //获取训练视频列表
    public static final String GET_MY_VIDEO_LIST = Const.SERVERIP + "/user/getOrderListForVideo.shtml";
    //获取要下载的视频列表
    public static final String GET_VIDEO_TO_DOWNLOAD_LIST = Const.SERVERIP + "/user/getMyVideoListByOrder.shtml";
    //获取所有训练视频列表
    public static final String GET_TRAINING_VIDEO_LIST = Const.SERVERIP + "/user/getAllMyVideoList.shtml";
    // 训练视频打卡
    public static final String POST_TRAINING_VIDEO_SIGN = Const.SERVERIP + "/user/videoClockIn.shtml";
    //获取用户视频未下载订单列表
    public static final String GET_MY_VIDEO_LIST_FOR_UNDOWNLOAD = Const.SERVERIP + "/user/getOrderListForUnDownloadVideo.shtml";
    // 获取用户视频未打卡订单列表
    public static final String GET_MY_VIDEO_LIST_FOR_UNCLOCK_IN = Const.SERVERIP + "/user/getOrderListForNotClockInVideo.shtml";

    /**
     * Doctor-side endpoints on SERVERIP. Each _count variant inserts a /count segment before
     * .shtml. For a base B, GET_TRAINING_recommendUser_count is
     * B/mobile/doctor/recommendUser/count.shtml.
     */
    public static final String GET_TRAINING_recommendUser = Const.SERVERIP + "/doctor/recommendUser.shtml";
    public static final String GET_TRAINING_recommendUser_count = Const.SERVERIP + "/doctor/recommendUser/count.shtml";
    /**
     * Follows the same pattern as the pair above, for solutionOrder. The plain path and its /count
     * path share the prefix B/mobile/doctor/solutionOrder.
     */
    public static final String GET_TRAINING_solutionOrder = Const.SERVERIP + "/doctor/solutionOrder.shtml";
    public static final String GET_TRAINING_solutionOrder_count = Const.SERVERIP + "/doctor/solutionOrder/count.shtml";

    // 获取用户问卷星数据
    public static final String GET_USER_LIST_WJX = Const.SERVERIP + "/user/listWjxBaseInfo.shtml";
    // 获取医生问卷星数据
    public static final String GET_DOCTOR_LIST_WJX = Const.SERVERIP + "/doctor/listWjxBaseInfo.shtml";
    // 获取医生问卷星问卷结果
    public static final String GET_DOCTOR_RESULT_WJX = Const.SERVERIP + "/doctor/wjxDizzScreenResult.shtml";
    // 获取问卷结果信息
    public static final String GET_DOCTOR_RESULTINFO_WJX = Const.SERVERIP + "/portal/listWjxBaseInfo.shtml";

    //获取训练科普
    public static final String GET_SCICOLS = SERVERIPV2 + "/v2/sciCols";
    // 登录状态下获取当前用户信息
    public static final String GET_DIZZMEMBER = SERVERIPV2 + "/v2/user/dizzMember";

    //获取训练科普的视频
    public static final String GET_SCICOLVIIDEOS = SERVERIPV2 + "/v2/sciCol/";
    //注销用户账号
    public static final String CANCELUSER = SERVERIPV2 + "/v2/user/cancelUser";
    //获取注销留取验证码
    public static final String CANCELUSERAUTHCODE = SERVERIPV2 + "/v2/smsAuthCode/cancelUser";
}
