/*
 * Wraps each server call the app makes in a method of its own. Each method turns its arguments
 * into a parameter map or query string, sends it through HttpUtil, and turns the reply into model
 * objects. Nearly every reply first goes through parseResponse, which reads the common result
 * envelope; when the code is -1 it fetches a new token and stores it in shared preferences and in
 * UserManager before handing the envelope back. The envelope's data is then turned, through its
 * string form, into a list or object with JsonParser. When the request fails or data is missing,
 * methods fall back to an empty list, a new model object, an empty string or false, and the class
 * keeps no request state between calls.
 */
package app.data;

import app.config.AppConstants;
import app.image.AppUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.AdminInfo;
import app.model.Advert;
import app.model.AddressItem;
import app.model.AppConfig;
import app.model.Article;
import app.model.BaseEntity;
import app.model.Coupon;
import app.model.CouponInfo;
import app.model.CouponOrder;
import app.model.CouponRecord;
import app.model.Department;
import app.model.DictItem;
import app.model.GoodsItem;
import app.model.MainPageData;
import app.model.ModularItem;
import app.model.MusicDownload;
import app.model.MusicInfo;
import app.model.MusicItem;
import app.model.MyMusic;
import app.model.MyMusicPage;
import app.model.OnlineConsultation;
import app.model.Order;
import app.model.ProductItem;
import app.model.QrCode;
import app.model.QuestionOptions;
import app.model.StatusItem;
import app.model.SurveyAnswer;
import app.model.SurveyList;
import app.model.SurveyResult;
import app.model.LorranorItem;
import app.model.LorranorMatch;
import app.model.LorranorMatchResult;
import app.model.LorranorTest;
import app.model.LorranorTestResult;
import app.model.UnreadCount;
import app.model.UserFlags;
import app.model2.DownloadRecord;
import app.model2.ExpiryInfo;
import app.model2.FileInfo;
import app.model2.OrderPage;
import app.model2.Order2;
import app.model2.SciCols;
import app.model2.VideoOrderList;
import app.model2.VideoRecord;
import app.model3.BaseResult;
import app.model2.Doctor;
import app.model3.OrderInfo;
import app.model3.PageInfo;
import app.model3.PatientInfo;
import app.model3.PreviewVideo;
import app.model3.UpdateInfo;
import com.lanrivo.sdos.expert.WjxDataResultBean;
import com.lanrivo.sdos.expert.WjxDataBean;
import app.doctor.WjxDoctorList;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.doctor.bean.RecommondCountBean;
import model.OrderDetail;
import model.PatientRecord;

import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields. Every method works only from its arguments, HttpUtil, UserManager and
 * the "sdosCache" preferences, so calls need no set order and share nothing but the stored session
 * token.
 */
public class DataLogic {
	private static final String TAG = "DataLogic";

	/**
	 * Created on the first call to getInstance and kept for the life of the process.
	 */
	private static DataLogic instance;

	/**
	 * Parses a raw reply into target, which must be BaseResult or a subclass, because the result
	 * is cast to BaseResult before its code is read. Every caller here passes BaseResult.class,
	 * and for that target the method never returns null: any exception in the try block, including
	 * one caused by a null parse result, lands in the catch, which builds a fresh envelope. Other
	 * targets get null on failure.
	 */
	private static Object parseResponse(String response, Class target) {
		try{
			BaseResult result = (BaseResult) JSON.parseObject(response, target);
			// A code of -1 starts a token refresh. The caller still receives the current envelope,
			// carrying -1, and the original request is not sent again, so the caller decides
			// whether to retry.
			if(result.getCode() == -1) {
				// Uses the same GET_TOKEN endpoint and empty parameter map as getToken. If this
				// request or its parsing throws, control jumps to the catch, and the caller gets
				// the fallback envelope instead of the parsed one.
				String tokenStr = HttpUtil.post(AppConstants.GET_TOKEN, new HashMap());
				if(tokenStr != null) {
					// The new token is the string form of the data field in the token reply's own
					// envelope. A reply without data throws a NullPointerException here, which
					// also ends in the catch.
					String token = JSON.parseObject(tokenStr, BaseResult.class).getData().toString();
					// The token goes into the private "sdosCache" preferences and then into
					// UserManager, so the stored copy and the in-memory session agree. The islogin
					// flag is cleared in both places, which leaves a usable token but marks the
					// user as signed out. Each change is its own edit with a synchronous commit.
					SharedPreferences sharedPreferences = AppUtils.getAppApplication().getSharedPreferences("sdosCache", 0);
					sharedPreferences.edit().putString("token", token).commit();
					sharedPreferences.edit().putBoolean("islogin",false).commit();
					UserManager.getInstance().setToken(token);
					UserManager.getInstance().setLogin(false);
				}
			}
			// Returned whether or not a refresh happened, so callers must still check the code
			// themselves.
			return result;
		}catch (Exception e){
			// Covers replies that are not valid JSON, such as an HTML error page.
			if(target == BaseResult.class){
				BaseResult result = new BaseResult();
				if(response != null){
					// Only when both tags are present is the message filled, from the text between
					// the last "<body>" and the last "</body>" with carriage returns and line
					// feeds removed. For example, "<html><body>Busy\r\n</body></html>" gives the
					// message "Busy"; otherwise the message keeps BaseResult's default.
					if(response.contains("<body>") && response.contains("</body>"))
						result.setMsg(response.substring(response.lastIndexOf("<body>") + "<body>".length(),response.lastIndexOf("</body>")).replaceAll("\r", "").replaceAll("\n", ""));
				}
				// With data null, every caller's data check fails, so each falls back to its own
				// empty default.
				result.setData(null);
				return result;
			}else{
				return null;
			}
		}
	}

	/**
	 * Creates the shared instance lazily on the first call, without locking. The class holds no
	 * per-instance state, so which instance a caller holds makes no difference to results.
	 */
	public static DataLogic getInstance() {
		if (instance == null) {
			instance = new DataLogic();
		}
		return instance;
	}

	/**
	 *获取资讯列表
	 */
	public List getArticleList(String token, int pageNo,int pageSize){
		// Fetches one page of articles. pageNo and pageSize go into the map as integers, and the
		// result is an empty list, never null, when the request fails or the envelope has no data.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);

		String str = HttpUtil.post(AppConstants.GET_ARTICLE_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Article.class);
			}
			// Codes -1 and -2 are compared as text, which works whether getCode yields a primitive
			// or a boxed number. Either code marks a signed-in user who is not a visitor as logged
			// out, on top of the token refresh parseResponse already does for -1. The check runs
			// even when data was present; visitors keep their state.
			if("-2".equals(baseResult.getCode() + "") || "-1".equals(baseResult.getCode() + "")){
				if(!UserManager.getInstance().isVisiter()){
					UserManager.getInstance().setLogin(false);
				}
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 试听接口
	 */
	public List getAuditionMusicList(String token){
		// Sends only the token and turns the data array into MusicItem objects. Unlike
		// getArticleList, an error code here leaves the login state alone apart from what
		// parseResponse does.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);

		String str = HttpUtil.post(AppConstants.GET_AUDITION_MUSIC_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), MusicItem.class);
			}
		}
		return list == null?new ArrayList():list;
	}


	/**
	 * 验证码
	 */
	public boolean sendMobileCaptcha(String token, String mobile){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Sends the mobile number with the token to SEND_MOBILE_CAPTCHA, the same endpoint that
		// sendMobileCaptchaPreview calls with extra signing fields.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mobile", mobile);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.SEND_MOBILE_CAPTCHA,paramsMap);
		return true;
	}


	/**
	 * 问卷点
	 */
	public List getSurveyListForGraph(String token, String orderId){
		/*返回结果*/
		List list = null;
		// Looks up survey results for one order and turns the data into SurveyResult items; the
		// result is an empty list on failure.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.GET_SURVEY_LIST_FOR_GRAPH,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), SurveyResult.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 *咨询列表
	 */
	public List getConsultingList(String token, int pageNo,int pageSize){
		// Pages the consultation list into OnlineConsultation items. getConsultingListForNoReply,
		// getConsultingListForReply and getMyConsultingList build the same map and element type
		// and differ only in endpoint.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_CONSULTING_LIST_,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), OnlineConsultation.class);
			}
		}
		return list == null?new ArrayList():list;
	}


	/**
	 * 问卷回显
	 */
	public Object getLorranorAssessList(String token,String orderId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Returns the whole envelope, typed as Object, instead of a list, so callers can still
		// read code and message. When data is present it is replaced in place by a list of
		// SurveyAnswer. getLorranorAssessFormData calls the same endpoint with the same conversion
		// but is declared to return BaseResult. With no reply, the empty envelope created above is
		// returned.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_ASSESS_LIST,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				baseResult.setData(new JsonParser().parseArray(baseResult.getData().toString(), SurveyAnswer.class));
			}
		}
		return baseResult;
	}

	/**
	 *未回复列表
	 */
	public List getConsultingListForNoReply(String token, int pageNo,int pageSize){
		// Same page parameters as getConsultingList, against the endpoint for consultations that
		// have no answer yet.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_CONSULTING_LIST_FOR_NOREPLY,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), OnlineConsultation.class);
			}
		}
		return list == null?new ArrayList():list;
	}


	/**
	 * 获取完成训练状态
	 */
	public Object getLorranorStatus(String token, String orderId){
		// Unlike most list methods, the parse runs every time a reply arrives, so JsonParser
		// always gets a string to parse. Declared as Object, but the value is always a List of
		// StatusItem.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_FOR_STATUS, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			// Missing data is replaced by the text of an empty JSON array, so the parser returns
			// an empty list instead of being skipped.
			str ="[]";
			if(baseResult.getData() != null){
				str = baseResult.getData().toString();
			}
			list = new JsonParser().parseArray(str, StatusItem.class);
		}
		return list == null?new ArrayList():list;
	}

	/**
	 *统计
	 */
	public Object getConsultingListForNoReplyCount(String token){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Counts unanswered consultations for the signed-in token.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_CONSULTING_LIST_FOR_NOREPLY_COUNT,paramsMap);
		if(str != null) {
			baseResult = (BaseResult) parseResponse(str, BaseResult.class);
		}
		// Returns the data as text: a data value of 3 becomes "3", and no reply or no data gives
		// "". The declared type is Object, but the value is always a String.
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? String.valueOf(baseResult.getData()) : ""):"";
	}


	/**
	 * 获取未完成的问卷列表
	 */
	public List getUnfinishedLorranorList(String token){
		// Fetches the unfinished items as UserFlags entries; the result is an empty list on
		// failure.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_FOR_UNFINISHED, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), UserFlags.class);
			}
		}
		return list == null?new ArrayList():list;
	}


	/**
	*咨询列表
	*/
	public List getConsultingListForReply(String token, int pageNo,int pageSize){
		// Same page parameters as getConsultingList, against the endpoint for consultations that
		// already have an answer.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_CONSULTING_LIST_FOR_REPLY,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), OnlineConsultation.class);
			}
		}
		return list == null?new ArrayList():list;
	}




	/**
	 * 训练组列表
	 */
	public List getLorranorList(String token, String parentId){
		// Lists the child training groups under parentId as LorranorItem entries.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("parentId", parentId);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), LorranorItem.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 *获取优惠券
	 */
	public BaseResult getCoupon(String token, String couponId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Claims the coupon with couponId and returns the envelope itself, so the caller reads the
		// code and message. With no reply, the preset empty envelope is returned.
		HashMap paramsMap = new HashMap();
		paramsMap.put("couponId", couponId);
		paramsMap.put("token", token);
		/*请求链接*/
		String str = HttpUtil.post(AppConstants.GET_COUPON,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}



	/**
	 * 获取匹配组列表
	 */
	public List getLorranorMatchList(String token, String orderId){
		// Lists the match entries for one order as LorranorMatch items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_MATCH_LIST, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), LorranorMatch.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 获得优惠券列表
	 */
	public List getCouponList(String token, String productId){
		// Lists coupons for one product, converted to Coupon objects.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("productId", productId);
		String str = HttpUtil.post(AppConstants.GET_COUPON_LIST, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Coupon.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 获取匹配详情
	 */
	public LorranorMatchResult getLorranorMatchDetail(String token, String orderId){
		// Fetches one match result for the order. When there is no reply or no data it returns a
		// new LorranorMatchResult, so callers never get null.
		LorranorMatchResult lorranorMatchResult = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_MATCH_LIST_FOR_LORRANOR, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				lorranorMatchResult = (LorranorMatchResult)new JsonParser().parseObject(baseResult.getData().toString(), LorranorMatchResult.class);
			}
		}
		return lorranorMatchResult == null?(new LorranorMatchResult()):lorranorMatchResult;
	}

	/*** 优惠券列表**/
	public List getCouponListForProduct(String token, String productId){
		/** 存放返回值的List **/
		List list = null;
		// Keeps its value as the envelope parser produced it, with no per-item conversion.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("productId", productId);
		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.GET_COUPONLIST_FOR_PRODUCT,paramsMap);
		/*解析返回的字符串*/
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				// The data is cast straight to List without going through JsonParser, so the items
				// are not Coupon objects as in getUsableCouponListForProduct. The data must
				// already be a List or the cast throws ClassCastException.
				list = (List)baseResult.getData();
			}
		}
		return list == null? new ArrayList():list;
	}

	/**
	 *获取耳鸣详情
	 */
	public LorranorTest getLorranorTest(String token, String orderId){
		// Fetches the test values recorded for an order. The same type is what
		// addLorranorTestForInput sends back field by field.
		LorranorTest lorranorTest = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_TEST, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				lorranorTest = (LorranorTest)new JsonParser().parseObject(baseResult.getData().toString(), LorranorTest.class);
			}
		}
		return lorranorTest == null?(new LorranorTest()):lorranorTest;
	}

	/**
	 * 我的失效优惠券列表
	 **/
	public List getDisabledCouponList(String token){
		/** 存放返回值的List **/
		List list = null;

		// Lists disabled coupons as CouponOrder items. getExpiredCouponList and getUsedCouponList
		// use the same element type with their own endpoints.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);

		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.GET_DISABLE_MY_COUPON_LIST,paramsMap);
		/*解析返回的字符串*/
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), CouponOrder.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 *获取耳鸣详情
	 */
	public LorranorTestResult getLorranorTestDetail(String token, String orderId){
		// Fetches the detailed test result for an order; a new LorranorTestResult stands in when
		// nothing comes back.
		LorranorTestResult lorranorTestResult = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_TEST_FOR_LORRANOR, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				lorranorTestResult = (LorranorTestResult)new JsonParser().parseObject(baseResult.getData().toString(), LorranorTestResult.class);
			}
		}
		return lorranorTestResult == null?(new LorranorTestResult()):lorranorTestResult;
	}

	/**
	 * 获取医生详情*
	 */
	public Doctor getDoctorInfo(String token, String doctorId){
		// Fetches one doctor by id; a new Doctor is returned instead of null when the request
		// fails.
		Doctor doctor = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("doctorId", doctorId);
		String str = HttpUtil.post(AppConstants.GET_DOCTOR_INFO, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				doctor = (Doctor)new JsonParser().parseObject(baseResult.getData().toString(), Doctor.class);
			}
		}
		return doctor == null?(new Doctor()):doctor;
    }

    /**
     * Unlike most list methods, returns null, not an empty list, when no reply arrives or data is
     * missing, so callers must check for null. The map is sized for its three entries, and the raw
     * data is logged before parsing into VideoRecord items.
     */
    public List getTrainingVideoList(String token, int pageNo, int pageSize) {
        List list = null;
        Map params = new HashMap(3);
        params.put("token", token);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        String str = HttpUtil.post(AppConstants.GET_TRAINING_VIDEO_LIST, params);
        if(str != null) {
            BaseResult baseResult = (BaseResult)parseResponse(str, BaseResult.class);
            if(baseResult.getData() != null) {
                Log.d(TAG, "getMyVideoList: videoData: " + baseResult.getData());
                list = new JsonParser().parseArray(baseResult.getData().toString(), VideoRecord.class);
            }
        }
        return list;
    }

    /**
	 * 获取医生列表*
	 */
	public List getDoctorList(String token, String param, int pageNo, int pageSize){
		// param is passed through as a single free-form filter next to the page fields, and the
		// results are Doctor items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("param", param);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_DOCTOR_LIST, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Doctor.class);
			}
		}
		return list == null?new ArrayList():list;
	}

    /**
     * Logs the raw reply, even when it is null, then parses the data into PreviewVideo items. The
     * result falls back to an empty list.
     */
    public List getTrialVideoList(String token) {
        List list = null;
        HashMap paramsMap = new HashMap();
        paramsMap.put("token", token);
        String str = HttpUtil.post(AppConstants.GET_TRIAL_VIDEO_LIST, paramsMap);
        Log.i(TAG, "getTrialVideoInfo str = " + str);
        if(str != null) {
            BaseResult baseResult = (BaseResult)parseResponse(str, BaseResult.class);
            if(baseResult.getData() != null) {
                Log.d(TAG, "Trial VideoInfo: " + baseResult.getData().toString());
                list = new JsonParser().parseArray(baseResult.getData().toString(), PreviewVideo.class);
            }
        }
        return list == null? new ArrayList<>() : list;
    }

    /**
	 * 过期优惠券*
	 */
	public List getExpiredCouponList(String token){
		// Lists expired coupons as CouponOrder items, or an empty list when nothing comes back.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);

		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.GET_EXPIRE_MY_COUPON_LIST,paramsMap);
		/*解析返回的字符串*/
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), CouponOrder.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 *已使用优惠券
	 */
	public List getUsedCouponList(String token){
		// Lists used coupons as CouponOrder items, or an empty list when nothing comes back.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);

		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.GET_USE_MY_COUPON_LIST,paramsMap);
		/*解析返回的字符串*/
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), CouponOrder.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 获取医生免费咨询总数*
	 */
	public BaseResult getFreeConsultingCount(String token, String doctorId){
		// Returns the envelope without converting its data, so the caller reads the count straight
		// from data.
		BaseResult baseResult = null;

		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("doctorId", doctorId);
		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.GET_FREE_CONSULTING_COUNT, paramsMap);
		/*解析返回的字符串*/
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?(new BaseResult()):baseResult;
	}

	/**
	 * 获取用户详情*
	 */
	public PatientInfo getUserInfo(String token){
		// Fetches the profile for the token's user as PatientInfo, never null.
		PatientInfo userInfo = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_USER_INFO, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				userInfo = (PatientInfo)new JsonParser().parseObject(baseResult.getData().toString(), PatientInfo.class);
			}
		}
		return userInfo == null?(new PatientInfo()):userInfo;
	}

	/**
	 * 会员详情*
	 */
	public ExpiryInfo getDizzMember(String token){
		// Uses GET instead of POST. The token is appended to the query string without URL
		// encoding, so it must contain only characters that are valid in a query.
		ExpiryInfo expiryInfo = null;
		String get = AppConstants.GET_DIZZMEMBER + "?token=" + token;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				expiryInfo = (ExpiryInfo)new JsonParser().parseObject(baseResult.getData().toString(), ExpiryInfo.class);
			}
		}
		return expiryInfo == null?(new ExpiryInfo()):expiryInfo;
	}

	/*** 可用优惠券列表**/
	public List getUsableCouponListForProduct(String token, String productId){
		/** 存放返回值的List **/
		List list = null;
		// Unlike getCouponListForProduct, this converts each element to Coupon through JsonParser.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("productId", productId);
		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.GET_USERABLE_COUPONLIST_FOR_PRODUCT,paramsMap);
		/*解析返回的字符串*/
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Coupon.class);
			}
		}
		return list == null? new ArrayList():list;
	}

	/**
	 *模块列表
	 */
	public List getModularList(String token) {
		// Lists the modules available to the token as ModularItem entries.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MODULAR_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(),ModularItem.class);
			}
		}
		return list == null? new ArrayList<>():list;
	}

	/**
	 * Sends UserManager's user id alongside the token and order id. Like getTrainingVideoList, it
	 * returns null, not an empty list, when there is no reply or no data.
	 */
	public List getVideoToDownloadList(String token, String orderId) {
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		paramsMap.put("userId", UserManager.getInstance().getUserId());
		Log.d(TAG, "getVideoList: userId: " + UserManager.getInstance().getUserId());
		String str = HttpUtil.post(AppConstants.GET_VIDEO_TO_DOWNLOAD_LIST, paramsMap);
		if(str != null) {
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null) {
				Log.d(TAG, "getVideoList: videoList: " + baseResult.getData().toString());
				list = new JsonParser().parseArray(baseResult.getData().toString(), DownloadRecord.class);
			}
		}
		return list;
	}

	/**
	 * Builds the path by appending the id and "/videos". For example, id "12" gives
	 * GET_SCICOLVIIDEOS + "12/videos?token=..." The whole body is parsed as a FileInfo array with
	 * no envelope, so parseResponse and its token refresh are skipped.
	 */
	public List getSciColVideos(String sciToken, String scicolId) {
		List list = null;
		String str = HttpUtil.get(AppConstants.GET_SCICOLVIIDEOS + scicolId + "/videos?token=" + sciToken);
		if(str != null) {
			list = new JsonParser().parseArray(str, FileInfo.class);
		}
		return list == null ? new ArrayList<FileInfo>() : list;
	}

	/**
	 *获取问卷星医生列表
	 */
	public WjxDoctorList getWjxDoctorList(String wjxToken,String mobile,int pageNo,int pageSize){
		// Uses GET with four query fields. pageNo and pageSize are appended as decimal text, and
		// nothing is URL-encoded, so mobile and the token must be query-safe.
		WjxDoctorList wjxDoctorList = null;
		String get = AppConstants.GET_DOCTOR_LIST_WJX + "?token=" + wjxToken +"&mobile=" + mobile + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				wjxDoctorList = (WjxDoctorList)new JsonParser().parseObject(baseResult.getData().toString(), WjxDoctorList.class);
			}
		}
		return wjxDoctorList == null?(new WjxDoctorList()):wjxDoctorList;
	}

	/**
	 *获取产品对应的会员信息
	 */
	public Coupon getMemberForProduct(String token, String productId){
		// The member information for a product is parsed into a Coupon object; a new Coupon is
		// returned when it is absent.
		Coupon coupon = null;
		HashMap paramsMap = new HashMap();

		paramsMap.put("token", token);
		paramsMap.put("productId", productId);

		String str = HttpUtil.post(AppConstants.GET_MEMBER_FOR_PRODUCT,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				coupon = (Coupon)new JsonParser().parseObject(baseResult.getData().toString(), Coupon.class);
			}
		}
		return coupon == null?(new Coupon()):coupon;
	}

	/**
	 * 用户列表*
	 */
	public List getWjxUserList(String token){
		// GET request with only the token in the query; the data becomes WjxDataBean items.
		List list = null;
		String get = AppConstants.GET_USER_LIST_WJX + "?token=" + token;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), WjxDataBean.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 会员卡内容*
	 */
	public List getMemberInfo(String token){
		// Member card entries are parsed as BaseEntity items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MEMBER_INFO,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), BaseEntity.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 获取问卷结果信息*
	 */
	public List getWjxResultList(String activity, String joinId){
		// Sends no token. Only activity and joinId are appended to the query, so access depends on
		// those two values alone.
		List list = null;
		String get = AppConstants.GET_DOCTOR_RESULTINFO_WJX + "?activity=" + activity + "&joinId=" + joinId;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), WjxDataResultBean.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 *获取音乐列表
	 */
	public List getMusicList(String token, String myMusicId){
		// Lists the tracks under one myMusicId as MusicDownload items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("myMusicId", myMusicId);
		String str = HttpUtil.post(AppConstants.GET_MUSIC_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), MusicDownload.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 *银联商户下单
	 */
	public Object unionPay(String token, String orderId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Returns the envelope typed as Object, with data left unconverted, so the caller casts it
		// and reads the payment details from data.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.UNION_PAY,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 *获取我的咨询列表
	 *
	 */
	public List getMyConsultingList(String token, int pageNo,int pageSize){
		// Pages the signed-in user's own consultations into OnlineConsultation items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_MY_CONSULTING_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), OnlineConsultation.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 * 是否为会员服务*
	 */
	public boolean isMemberService(String token){
		// The data's string form is parsed as a Boolean, so a data value of true gives true. No
		// reply or no data gives false.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.IS_MEMBER_SERVICE, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				boolean isMember = (Boolean)new JsonParser().parseObject(baseResult.getData().toString(), Boolean.class);
				return isMember;
			}
		}
		return false;
	}

	/**
	 * 获取客服信息*
	 */
	public AdminInfo getMyCustService(String token){
		// Fetches the assigned service contact as AdminInfo, never null.
		AdminInfo adminInfo = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MY_CUST_SERVICE, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				adminInfo = (AdminInfo)new JsonParser().parseObject(baseResult.getData().toString(), AdminInfo.class);
			}
		}
		return adminInfo == null?(new AdminInfo()):adminInfo;
	}

	/**
	 * 快速登录
	 */
	public Object loginForQuick(String token, String unionid, String name, String sex, String type){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Sends the third-party identity fields (unionid, name, sex, type) and returns the
		// envelope as Object, so the caller reads the login outcome from its code and data.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("unionid", unionid);
		paramsMap.put("name", name);
		paramsMap.put("sex", sex);
		paramsMap.put("unionid", unionid);
		paramsMap.put("type", type);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.LOGIN_FOR_QUICK,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取我的音乐列表*
	 */
	public MyMusicPage getMyMusicList(String token, int pageNo, int pageSize){
		// Returns one page object instead of a list; a new MyMusicPage stands in on failure.
		MyMusicPage musicPage = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_MY_MUSIC_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				musicPage = (MyMusicPage)new JsonParser().parseObject(baseResult.getData().toString(), MyMusicPage.class);
			}
		}
		return musicPage == null?(new MyMusicPage()):musicPage;
	}

	/**
	 * 未下载音乐列表*
	 */
	public List getMyMusicListForUndownload(String token, int pageNo, int pageSize){
		// Posts only the token and returns MyMusic items, or an empty list on failure.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MY_MUSIC_LIST_FOR_UNDOWNLOAD,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), MyMusic.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**  注销验证码**/
	public BaseResult cancelUserAuthCode(String token, String mobile, String time, String sign){
		// time and sign are sent as given by the caller, next to the mobile number. cancelUser
		// later sends the received SMS code as smsAuthCode.
		String url = AppConstants.CANCELUSERAUTHCODE ;
		BaseResult baseResult = null;
		Map params = new HashMap(4);
		params.put("token",token);
		params.put("mobile",mobile);
		params.put("time",time);
		params.put("sign",sign);
		String str = HttpUtil.post(url,params);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取订单列表*
	 */
	public List getMyOrderList(String token, int pageNo, int pageSize){
		// Pages the user's orders into Order items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_MY_ORDER_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Order.class);
			}
		}
		return list == null?new ArrayList():list ;

	}


	/*** 注销流程**/
	public BaseResult cancelUser(String token, String smsAuthCode){
		// Sends the SMS code under the key smsAuthCode and returns the envelope, never null.
		String url = AppConstants.CANCELUSER ;
		BaseResult baseResult = null;
		Map params = new HashMap(2);
		params.put("token",token);
		params.put("smsAuthCode",smsAuthCode);
		String str = HttpUtil.post(url,params);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}


	/**
	 * 获取二维码
	 */
	public QrCode getMyQrCodeForDoctor(String token){
		// Fetches the doctor's QR code data as QrCode, never null.
		QrCode qrCode = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MY_QRCODE_FOR_DOCTOR, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				qrCode = (QrCode)new JsonParser().parseObject(baseResult.getData().toString(), QrCode.class);
			}
		}
		return qrCode == null?(new QrCode()):qrCode;
	}

	/**
	 * 切换模块*
	 */
	public BaseResult switchModule(int appSection, String token){
		// appSection goes into the map as an integer, and the envelope comes back unconverted.
		HashMap paramsMap = new HashMap();
		paramsMap.put("appSection", appSection);
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.SWITCH_MODULE,paramsMap);
		BaseResult baseResult = null;
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 *登录
	 */
	public BaseResult login(String token, String mobile, String credential, int loginType){
		//返回结果
		BaseResult baseResult = new BaseResult();
		// The URL is built from SERVERIP plus a path chosen by loginType, and credential holds
		// either the password or the captcha.
		HashMap paramsMap = new HashMap();
		StringBuilder url = new StringBuilder(AppConstants.SERVERIP);
		paramsMap.put("mobile", mobile);
		paramsMap.put("token", token);
		// Only 0 selects password login. Any other value, such as 1 or 2, sends credential as
		// "captcha" to the captcha login path.
		if(loginType == 0 ){
			paramsMap.put("password",credential);
			url.append("/portal/loginForPass.shtml");
		}else{
			paramsMap.put("captcha",credential);
			url.append("/portal/loginForCaptcha.shtml");
		}
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(url.toString(),paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	//问卷回显
	public BaseResult getLorranorAssessFormData(String token, String orderId){
		//返回结果
		BaseResult baseResult = new BaseResult();
		// Same endpoint and SurveyAnswer conversion as getLorranorAssessList, but declared to
		// return BaseResult.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_ASSESS_LIST,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				baseResult.setData(new JsonParser().parseArray(baseResult.getData().toString(), SurveyAnswer.class));
			}
		}
		return baseResult;
	}

	/**
	 * 训练打卡接口
	 */
	public void postTrainingSignLog(long playedDate, long myVideoId, String token) {
		// Calls the same endpoint as postTrainingSign but returns nothing. The reply is only
		// logged, and any exception from the post is caught and printed instead of reaching the
		// caller.
		Map params = new HashMap(3);
		params.put("playedDate", playedDate);
		params.put("myVideoId", myVideoId);
		params.put("token", token);
		try {
			String str = HttpUtil.post(AppConstants.POST_TRAINING_VIDEO_SIGN, params);
			Log.d(TAG, "postTrainingSign: result: " + str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * 添加订单*
	 */
	public OrderInfo addOrder(String token, String radioSelectId , String multiSelectIds, String productId, Long addrId, String payStyle){
		// addrId is a boxed Long placed in the map as is, and the reply's data becomes an
		// OrderInfo, or a new one when absent.
		OrderInfo orderInfo = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("radioSelectId", radioSelectId);
		paramsMap.put("multiSelectIds", multiSelectIds);
		paramsMap.put("productId", productId);
		paramsMap.put("addrId", addrId);
		paramsMap.put("payStyle", payStyle);
		String str = HttpUtil.post(AppConstants.ADD_ORDER_FOR,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				orderInfo = (OrderInfo)new JsonParser().parseObject(baseResult.getData().toString(), OrderInfo.class);
			}
		}
		return orderInfo == null?(new OrderInfo()):orderInfo;
	}

	/**
	 * Same envelope shape as getLorranorAssessList: data, when present, is replaced by a
	 * SurveyAnswer list, and the envelope is returned as Object.
	 */
	public Object getMySurveyListForUnfinished(String token, String orderId){
		//返回结果
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_MY_SURVEY_LIST_FOR_UNFINISHED,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				baseResult.setData(new JsonParser().parseArray(baseResult.getData().toString(), SurveyAnswer.class));
			}
		}
		return baseResult;
	}

	/**
	 * 训练打卡接口
	 */
	public BaseResult postTrainingSign(long playedDate, long myVideoId, String token){
		//返回结果
		BaseResult baseResult = null;

		// playedDate and myVideoId go into the map as long values. The reply comes back as an
		// envelope, never null.
		Map params = new HashMap(3);
		params.put("playedDate", playedDate);
		params.put("myVideoId", myVideoId);
		params.put("token", token);

		String str = HttpUtil.post(AppConstants.POST_TRAINING_VIDEO_SIGN, params);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null ? new BaseResult() : baseResult;
	}

	/**
	*添加匹配组列表
	*/
	public BaseResult addLorranorMatchList(String token, String orderId, List lorranorMatchings){
		//返回结果
		BaseResult baseResult = new BaseResult();
		// The match items are copied into a fastjson JSONArray, and that array object itself is
		// the value of lorranorMatchingJson. lorranorMatchings must not be null, because addAll on
		// a null collection throws.
		JSONArray jsonArray = new JSONArray();
		jsonArray.addAll(lorranorMatchings);
		String str = jsonArray.toJSONString();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		paramsMap.put("lorranorMatchingJson", jsonArray);
		//1.参数 url 2.参数 params
		str = HttpUtil.post(AppConstants.ADD_LORRANOR_MATCH_LIST,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取已回答问卷列表*
	 */
	public List getMySurveyListForHistory(String token,String orderId){
		// Previously answered surveys for an order are parsed as MainPageData items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_MY_SURVEY_LIST_FOR_HISTORY,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), MainPageData.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 * 注册接口
	 */
	public BaseResult register(String token, String mobile, String password, String captcha, String sourceId, boolean lorranor, boolean dizziness){
		//返回结果
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		// lorranor and dizziness are sent as booleans alongside the text fields.
		paramsMap.put("sourceId", sourceId);
		paramsMap.put("captcha", captcha);
		paramsMap.put("mobile", mobile);
		paramsMap.put("password", password);
		paramsMap.put("lorranor", lorranor);
		paramsMap.put("dizziness", dizziness);
		paramsMap.put("token", token);
		// Returns the envelope so the caller can read the registration outcome from its code and
		// message.
		String str = HttpUtil.post(AppConstants.REGISTER,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 提交耳鸣问卷*
	 */
	public BaseResult addLorranorTestForInput(String token, String  orderId, LorranorTest lorranorTest, String type){
		BaseResult baseResult = new BaseResult();

		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		paramsMap.put("type", type);

		// lorranorTest must be non-null. Its eight left and eight right values are sent under the
		// keys left_1 to left_8 and right_1 to right_8, which have to match the server's field
		// names.
		paramsMap.put("left_1", lorranorTest.getLeft_1());
		paramsMap.put("left_2", lorranorTest.getLeft_2());
		paramsMap.put("left_3", lorranorTest.getLeft_3());
		paramsMap.put("left_4", lorranorTest.getLeft_4());
		paramsMap.put("left_5", lorranorTest.getLeft_5());
		paramsMap.put("left_6", lorranorTest.getLeft_6());
		paramsMap.put("left_7", lorranorTest.getLeft_7());
		paramsMap.put("left_8", lorranorTest.getLeft_8());

		paramsMap.put("right_1", lorranorTest.getRight_1());
		paramsMap.put("right_2", lorranorTest.getRight_2());
		paramsMap.put("right_3", lorranorTest.getRight_3());
		paramsMap.put("right_4", lorranorTest.getRight_4());
		paramsMap.put("right_5", lorranorTest.getRight_5());
		paramsMap.put("right_6", lorranorTest.getRight_6());
		paramsMap.put("right_7", lorranorTest.getRight_7());
		paramsMap.put("right_8", lorranorTest.getRight_8());

		// Returns the envelope, or the preset empty one when no reply arrives.
		String str = HttpUtil.post(AppConstants.ADD_LORRANOR_TEST_FOR_INPUT, paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 *获取我的问卷列表
	 */
	public List getMySurveyListForUn(String token){
		/*返回结果*/
		List list = null;

		// Lists the user's surveys as SurveyList items.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.GET_MY_SURVEY_LIST_FOR_UN,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), SurveyList.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 提醒会员*
	 */
	public Object remindMember(String token){
		//返回结果
		BaseResult baseResult =new BaseResult();
		// Returns the envelope as Object, or the preset empty one when no reply arrives.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.REMIND_MEMBER, paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 上传耳鸣问卷*
	 */
	public BaseResult addLorranorTestForUpload(String token, String lorranorPartOneFlag, String orderId){
		BaseResult baseResult = new BaseResult();

		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);

		// This goes through HttpUtil.uploadFile instead of post. lorranorPartOneFlag is handed
		// over as its second argument, and orderId and token travel as extra parameters.
		String str = HttpUtil.uploadFile(AppConstants.ADD_LORRANOR_TEST_FOR_UPLOAD, lorranorPartOneFlag, paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**获取我的已领取统计
	 */
	public UnreadCount getMyTakenCount(String token){
		// Logs the raw data, then parses it into a single UnreadCount, never null.
		UnreadCount unreadCount = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MY_TAKEN_COUNT, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				Log.d(TAG, "getMyTakenCount: " + baseResult.getData().toString());
				unreadCount = (UnreadCount)new JsonParser().parseObject(baseResult.getData().toString(), UnreadCount.class);
			}
		}
		return unreadCount == null?(new UnreadCount()):unreadCount;
	}

	/**
	 * 短信提醒*
	 */
	public Object remindSms(String token){
		//返回结果
		BaseResult baseResult =new BaseResult();
		// Same shape as remindMember, with a different endpoint.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.REMIND_SMS, paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**绑定手机
	 */
	public Object bindForMobile(String token, String unionid, String type, String mobile, String captcha, boolean lorranor, boolean dizziness){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Links a mobile number to a third-party identity given by unionid and type, verified by
		// captcha.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("unionid", unionid);
		paramsMap.put("mobile", mobile);
		paramsMap.put("captcha", captcha);
		paramsMap.put("type", type);
		// lorranor and dizziness are sent as booleans, as in register.
		paramsMap.put("lorranor", lorranor);
		paramsMap.put("dizziness", dizziness);

		String str = HttpUtil.post(AppConstants.BIND_FOR_MOBILE,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	//获取已领取数量
	public Object getMyTakenNum(String token){
		//返回结果
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.GET_MY_TAKEN_NUM,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		// Same conversion as getConsultingListForNoReplyCount: the data as text, or "" when
		// absent.
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? (String.valueOf(baseResult.getData())) : ""):"";
	}

	//回复咨询
	public BaseResult updateConsultingForNoReply(String token, String consultingId, String answer){

		// Sends the answer text for one consultation id and returns the envelope.
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("consultingId", consultingId);
		paramsMap.put("answer", answer);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.UPDATE_CONSULTING_FOR_NOREPLY,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}


	/**
	 *设置默认收货地址
	 */
	public BaseResult setDefaultReceiptAddr(String token, Long addrId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Marks one address as the default; addrId is a boxed Long.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("addrId", addrId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.SET_DEFAULT_RECEIPT_ADDR,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取我的视频列表*
	 */
	public OrderPage getMyVideoList(String token, int pageNo, int pageSize){
		// Returns a single OrderPage page object. The raw data is logged first.
		OrderPage orderPage = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageNo", pageNo);
		paramsMap.put("pageSize", pageSize);
		String str = HttpUtil.post(AppConstants.GET_MY_VIDEO_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
                Log.d(TAG, "getMyVideoList: videoData: " + baseResult.getData());
				orderPage = (OrderPage)new JsonParser().parseObject(baseResult.getData().toString(), OrderPage.class);
			}
		}
		return orderPage == null?(new OrderPage()):orderPage;
	}

	/**
	 * 保存医生咨询
	 */
	public BaseResult saveDoctorConsulting(String token, String doctorId, String isFree, String question){
		// isFree is sent as a string, exactly as the caller gives it.
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("doctorId", doctorId);
		paramsMap.put("isFree", isFree);
		paramsMap.put("question", question);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.SAVE_DOCTOR_CONSULTING,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取科室标签*
	 */
	public List<Department> getDeptShow(){
		// Sends no token and fixes showflag at "1". The path is SERVERIP + "/getDeptShow", and the
		// body is parsed directly as a Department array with no envelope, so parseResponse is
		// never involved.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("showflag", "1");
		String str = HttpUtil.post(AppConstants.SERVERIP + "/getDeptShow", paramsMap);
		if(str != null){
			list = new JsonParser().parseArray(str, Department.class);
		}
		return list == null?new ArrayList<>():list ;
	}

	/**
	 * 获取token*
	 */
	public String getToken(){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Posts an empty map to GET_TOKEN. If this reply itself has code -1, parseResponse
		// requests and stores a second token before this one is read.
		HashMap paramsMap = new HashMap();
		String str = HttpUtil.post(AppConstants.GET_TOKEN,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		// The data is cast to String, so the server must send the token as a JSON string; "" is
		// returned when there is no reply or no data.
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? ((String) baseResult.getData()) : ""):"";
	}

	/**
	 * 修改密码
	 */
	public BaseResult updatePassword(String token, String password, boolean isDoctor){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// isDoctor picks the path: true posts to /doctor/updatePassword.shtml and false to
		// /user/updatePassword.shtml, both under SERVERIP.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token",token);
		paramsMap.put("password",password);
		String serverIp = AppConstants.SERVERIP;
		String str;
		if(isDoctor) {
			str = HttpUtil.post(serverIp + "/doctor/updatePassword.shtml",paramsMap);
		} else {
			str = HttpUtil.post(serverIp + "/user/updatePassword.shtml",paramsMap);
		}
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

    /**
     * Logs the data and parses it into VideoOrderList items; the result is an empty list on
     * failure.
     */
    public List getMyVideoListForUnclockIn(String token) {
        List list = null;

        HashMap paramsMap = new HashMap();
        paramsMap.put("token", token);
        String str = HttpUtil.post(AppConstants.GET_MY_VIDEO_LIST_FOR_UNCLOCK_IN,paramsMap);
        if(str != null){
            BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
            if(baseResult.getData() != null){
                Log.d(TAG, "getMyVideoListForUnClockIn: " + baseResult.getData().toString());
                list = new JsonParser().parseArray(baseResult.getData().toString(), VideoOrderList.class);
            }
        }
        return list == null?new ArrayList():list;
    }

    /**
	 * 保存使用的优惠券*
	 */
	public BaseResult saveMyCoupon(String token, String couponId, String appointId){
		// Records that couponId was used against appointId and returns the envelope.
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("couponId", couponId);
		paramsMap.put("appointId", appointId);
		String str = HttpUtil.post(AppConstants.SAVE_MY_COUPON,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 *检查是否可生成报告
	 */
	public Boolean checkForReport(String token, String orderId){
		//返回结果
		BaseResult baseResult = new BaseResult();
		// Asks whether a report can be generated for the order.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.CHECK_FOR_REPORT,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		// The data is cast to Boolean, so the server must send a JSON boolean. No reply or no data
		// gives false.
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? (Boolean)baseResult.getData() : false):false;
	}

	/**
	 * 未下载课程列表*
	 */
	public List getMyVideoListForUndownload(String token, int pageNo, int pageSize){
		// Logs the data and parses it into Order2 items; the result is an empty list on failure.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_MY_VIDEO_LIST_FOR_UNDOWNLOAD,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				Log.d(TAG, "getMyVideoListForUnDownload: " + baseResult.getData().toString());
				list = new JsonParser().parseArray(baseResult.getData().toString(), Order2.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 * 问卷填报*
	 */
	public Object saveMySurveyAnswerList(String token, Long mySurveyId, String paramsJson, String orderId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// paramsJson is sent as one string field, so the caller serializes the answers first.
		// mySurveyId is a boxed Long.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mySurveyId", mySurveyId);
		paramsMap.put("paramsJson", paramsJson);
		paramsMap.put("orderId", orderId);

		String str = HttpUtil.post(AppConstants.SAVE_MY_SURVEY_ANSWER_LIST,paramsMap);

		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 *是否具备耳鸣问卷
	 */
	public Boolean checkForLorranor(String token,String orderId){
		//返回结果
		BaseResult baseResult = new BaseResult();
		// Same Boolean cast and false default as checkForReport, against the endpoint that checks
		// for a test.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		//1.参数 url 2.参数 params
		String  str = HttpUtil.post(AppConstants.CHECK_FOR_LORRANOR,paramsMap);

		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? (Boolean)baseResult.getData() : false):false;
	}

	/**
	 * 验证码*
	 */
	public boolean sendMobileCaptchaPreview(String token, String mobile, String signedTime, String sign, boolean isPreview){
		// Same endpoint as sendMobileCaptcha, with signedTime, sign and the boolean isPreview
		// added to the map.
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mobile", mobile);
		paramsMap.put("signedTime", signedTime);
		paramsMap.put("sign", sign);
		paramsMap.put("isPreview", isPreview);

		String str = HttpUtil.post(AppConstants.SEND_MOBILE_CAPTCHA,paramsMap);
		return true;
	}

	/**
	 * 提交耳鸣评估答案*
	 */
	public Object saveLorranorAssessAnswerList(String token, Long mySurveyId, String paramsJson, String orderId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Same fields as saveMySurveyAnswerList, posted to the answer endpoint for assessments.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mySurveyId", mySurveyId);
		paramsMap.put("paramsJson", paramsJson);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.SAVE_LORRANOR_ASSESS_ANSWER_LIST,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 是否有未完成问卷*
	 */
	public Boolean checkLorranorAssessForLastUnfinish(String token, String orderId){
		//返回结果
		BaseResult baseResult = new BaseResult();
		//参数
		HashMap paramsMap = new HashMap();
		// The data must be a JSON boolean. The method returns false when there is no reply or no
		// data.
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.CHECK_LORRANOR_ASSESS_FOR_LAST_UNFINISH,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null?(Boolean)baseResult.getData() : false):false;
	}


	/**

	 * 不可用优惠券列表。

	 **/

	public List getNoCouponList(String token){

		/** 存放返回值的List **/

		List list = null;

		// Lists unusable coupons as CouponInfo items, or an empty list.
		HashMap paramsMap = new HashMap();

		paramsMap.put("token", token);

		/*获取服务器返回字符串*/

		String str = HttpUtil.post(AppConstants.GET_NO_COUPON_LIST,paramsMap);

		if(str != null){

			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), CouponInfo.class);

			}
		}

		return list == null?new ArrayList():list;
	}

	/**
	 * 未完成的订单*
	 */
	public List getUnfinishedOrderList(String token){
		// Order is also the element type of getMyOrderList, getOrderListForMyReport,
		// getOrderListForMyTracking and getOrderListForUnpay.
		List list = null ;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.UNFINISH_ORDER_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Order.class);
			}
		}
		return list == null?new ArrayList():list;
	}


	/**

	 * 确认商品

	 * @param token

	 * @param productId

	 */

	public String confirmProduct(String token, String productId) {
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("productId", productId);

		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.CONFIRM_PRODUCT,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}

		// The data is cast to String, so it must be a JSON string; "" is returned when it is
		// absent.
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? ((String) baseResult.getData()) : ""):"";

	}

	/**
	 *获取商城
	 */
	public List getOnlineBuy(String token, String style){
		// style picks which listing the store returns; items are GoodsItem.
		List list = null ;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("style", style);
		String str = HttpUtil.post(AppConstants.ONLINE_BUY,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			// Parsing is also skipped when the data's text is empty, so data of "" yields an empty
			// list instead of a parse attempt on empty input.
			if(baseResult.getData() != null && baseResult.getData().toString() != null && !"".equals(baseResult.getData().toString())){
				list = new JsonParser().parseArray(baseResult.getData().toString(), GoodsItem.class);
			}
		}
		return list == null?new ArrayList():list;
	}
	
	/**
	 * 更新手机号
	 */
	public Object updateMobile(String token, String mobile, String captcha){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Replaces the account's mobile with a new one verified by captcha and returns the
		// envelope as Object.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mobile", mobile);
		paramsMap.put("captcha", captcha);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.UPDATE_MOBILE,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

    /**
     * 使用上次耳鸣数据*
     */
    public Boolean copyLorranor(String token,String orderId){
        //返回结果
		BaseResult baseResult = new BaseResult();
		// Copies the previous test data into the given order.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		//1.参数 url 2.参数 params
		String str = HttpUtil.post(AppConstants.COPY_LORRANOR,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		// Unlike the other Boolean checks, this returns null, not false, when there is no reply or
		// no data. Callers therefore see three outcomes: true, false or null.
		return (baseResult != null && !"".equals(baseResult))? (baseResult.getData() != null? (Boolean)baseResult.getData() : null):null;
    }

    /**
	 * 获取订单详情*
	 */
	public Order getOrderInfo(String token, String orderId){
		// Fetches one order as Order, or a new Order when nothing comes back.
		Order order = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.GET_ORDER_INFO, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				order = (Order)new JsonParser().parseObject(baseResult.getData().toString(), Order.class);
			}
		}
		return order == null?(new Order()):order;
	}

	/**基础信息提交
	 */
	public BaseResult updateUserInfo(String token, String name, String sex, String birth, String nLorranorAge,boolean lorranor,boolean dizziness, String dizzinessMonths){
		//返回结果
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();

		paramsMap.put("token",token);
		paramsMap.put("name",name);
		paramsMap.put("sex",sex);
		paramsMap.put("birth",birth);
		// lorranorAge is always sent empty. The value given by the caller travels as nLorranorAge.
		paramsMap.put("lorranorAge","");
		paramsMap.put("nLorranorAge",nLorranorAge);
		paramsMap.put("lorranor",lorranor);
		paramsMap.put("dizziness",dizziness);
		// A null or empty value is sent as "0": "" becomes "0", and "6" stays "6". submitForm
		// sends its value without this default.
		if(dizzinessMonths!=null && dizzinessMonths.length() > 0) {
			paramsMap.put("dizzinessMonths",dizzinessMonths);
		}else {
			paramsMap.put("dizzinessMonths", "0");
		}

		String str = HttpUtil.post(AppConstants.UPDATE_USER_INFO,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

    /**
     * 删除我的咨询列表*
     */
    public BaseResult deleteMyConsultingList(String token, String consultingId){
        // Deletes one consultation by id and returns the envelope.
        BaseResult baseResult = new BaseResult();
        HashMap paramsMap = new HashMap();

        paramsMap.put("consultingId",consultingId);
        paramsMap.put("token",token);

        String str = HttpUtil.post(AppConstants.DELETE_MY_CONSULTING_LIST,paramsMap);
        if(str != null){
            baseResult = (BaseResult)parseResponse(str,BaseResult.class);
        }
        return baseResult == null?new BaseResult():baseResult;
    }

    /**
	 * 报告中心项目列表*
	 */
	public List getOrderListForMyReport(String token){
		// Orders that have reports, as Order items.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_ORDER_LIST_FOR_MY_REPORT, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Order.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 *优惠券，下单使用
	 */
	public List useMyCouponList(String token,String productId){

		/** 存放返回值的List **/
		List list = null;

		// Coupons usable for ordering a product are parsed as CouponRecord items.
		HashMap paramsMap = new HashMap();

		paramsMap.put("token", token);
		paramsMap.put("productId", productId);

		/*获取服务器返回字符串*/
		String str = HttpUtil.post(AppConstants.USE_MY_COUPON_LIST,paramsMap);

		/*解析返回的字符串*/

		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), CouponRecord.class);

			}
		}

		return list == null?new ArrayList():list;
	}

	/**
	 * 删除订单*
	 */
	public BaseResult deleteMyOrder(String token, String orderId){
		// Deletes one order and returns the envelope, never null.
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("orderId", orderId);
		String str = HttpUtil.post(AppConstants.DELETE_MY_ORDER,paramsMap);
		if(str != null){
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 物流查看*
	 */
	public List getOrderListForMyTracking(String token){
		// Orders with shipping to follow, as Order items.
		List list = null;

		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);

		String str = HttpUtil.post(AppConstants.GET_ORDER_LIST_FOR_MY_TRACKING, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Order.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 *删除地址
	 */
	public BaseResult deleteReceiptAddr(String token, Long addrId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Deletes one address by its boxed Long id and returns the envelope.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("addrId", addrId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.DELETE_RECEIPT_ADDR, paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取未支付列表*
	 */
	public List getOrderListForUnpay(String token, int pageNo, int pageSize){
		// Posts only the token and returns the unpaid orders as Order items.
		List list = null;

		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);

		String str = HttpUtil.post(AppConstants.GET_ORDER_LIST_FOR_UNPAY, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Order.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 * 删除匹配信息*
	 */
	public BaseResult deleteLorranorMatch(String token, String lorranorMatchingId, String orderId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Deletes one match entry within an order.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("lorranorMatchingId",lorranorMatchingId);
		paramsMap.put("orderId", orderId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.DELETE_LORRANOR_MATCH, paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	//获取页面信息
	public PageInfo getPage(String token,String pageId){
		// Fetches page content by pageId into PageInfo, never null.
		PageInfo pageInfo = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("pageId", pageId);
		String str = HttpUtil.post(AppConstants.GET_PAGE,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				pageInfo = (PageInfo)new JsonParser().parseObject(baseResult.getData().toString(), PageInfo.class);
			}
		}
		return pageInfo == null?(new PageInfo()):pageInfo;
	}

	/**
	 * 删除耳鸣测试信息*
	 */
	public BaseResult deleteLorranorTest(String token, String lorranorTestId, String orderId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Deletes one test record within an order.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("lorranorTestId",lorranorTestId);
		paramsMap.put("orderId", orderId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.DELETE_LORRANOR_TEST, paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取商品信息*
	 */
	public ProductItem getProductInfo(String token,String productId){
		// The product id goes under the key "id", not "productId" as in the other product calls.
		ProductItem productItem = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("id", productId);
		String str = HttpUtil.post(AppConstants.PRODUCT_INFO,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				productItem = (ProductItem)new JsonParser().parseObject(baseResult.getData().toString(), ProductItem.class);
			}
		}
		return productItem == null?(new ProductItem()):productItem;
	}

	/**
	 *获取字典列表
	 */
	public List getDictList(String token, String type){
		// type picks which dictionary is returned as DictItem entries.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("type", type);
		String str = HttpUtil.post(AppConstants.GET_DICT_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), DictItem.class);
			}
		}
		return list == null?new ArrayList():list ;
	}

	/**
	 * appConfig配置获取*
	 */
	public Object getSite(String token){
		// Declared as Object, but it always returns an AppConfig, a new one when nothing comes
		// back.
		AppConfig appConfig = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_SITE, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				appConfig = (AppConfig)new JsonParser().parseObject(baseResult.getData().toString(), AppConfig.class);
			}
		}
		return appConfig == null?(new AppConfig()):appConfig;
	}

	/**
	 *保存新增地址或更新地址
	 */
	public BaseResult saveReceiptAddr(String token, Long addrId, String name, String mobile, String area, String detailAddr, String zipCode, int isDefault, boolean isNew){
		BaseResult baseResult = new BaseResult();
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		// A new address is sent without addrId, and an existing one includes it. isDefault is sent
		// as an integer.
		if(!isNew) {
			paramsMap.put("addrId", addrId);
		}
		paramsMap.put("name", name);
		paramsMap.put("mobile", mobile);
		paramsMap.put("area", area);
		paramsMap.put("detailAddr", detailAddr);
		paramsMap.put("zipCode", zipCode);
		paramsMap.put("isDefault", isDefault);
		StringBuilder strUrl = new StringBuilder(AppConstants.SERVERIP);
		strUrl.append("/user/saveReceiptAddr.shtml");

		// For an update, the builder is rebuilt so the URL ends in /user/updateReceiptAddr.shtml
		// instead of the save path.
		if(!isNew) {
			strUrl = new StringBuilder(AppConstants.SERVERIP);
			strUrl.append("/user/updateReceiptAddr.shtml");
		}
		String str = HttpUtil.post(strUrl.toString(), paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 * 获取问卷*
	 */
	public BaseResult getLorranorAssessForm(String token, Long mySurveyId){
		/*返回结果*/
		BaseResult baseResult = new BaseResult();
		// Returns the envelope with its data unconverted, so the caller parses the form itself.
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mySurveyId", mySurveyId);
		/*1.参数 url 2.参数 params*/
		String str = HttpUtil.post(AppConstants.GET_LORRANOR_ASSESS_FORM,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

    //耳鸣基础数据填写页提交
    public BaseResult submitForm(String token, String orderId, String name, String sex, String birth, String nLorranorAge, String musicLove, boolean lorranor, boolean dizziness, String dizzinessMonths){
        //返回结果
        BaseResult baseResult = new BaseResult();
        HashMap paramsMap = new HashMap();
		paramsMap.put("token" , token);
		paramsMap.put("orderId", orderId);
		paramsMap.put("name",name);
		paramsMap.put("sex",sex);
		paramsMap.put("birth",birth);
		// lorranorAge is always sent empty. The caller's value goes in nLorranorAge.
		paramsMap.put("lorranorAge","");
		paramsMap.put("nLorranorAge",nLorranorAge);
		paramsMap.put("musicLove",musicLove);
		paramsMap.put("lorranor",lorranor);
		paramsMap.put("dizziness",dizziness);
		// dizzinessMonths is sent exactly as given, even when null or empty, unlike
		// updateUserInfo, which substitutes "0".
		paramsMap.put("dizzinessMonths",dizzinessMonths);


		String str = HttpUtil.post(AppConstants.FORM,paramsMap);
		if(str != null) {
			baseResult = (BaseResult)parseResponse(str,BaseResult.class);
		}
		return baseResult == null?new BaseResult():baseResult;
	}

	/**
	 *获取地址
	 */
	public AddressItem getReceiptAddr(String token, Long addrId){
		// Fetches one address by id as AddressItem, never null.
		AddressItem addressItem = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("addrId", addrId);
		String str = HttpUtil.post(AppConstants.GET_RECEIPT_ADDR,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				addressItem = (AddressItem)new JsonParser().parseObject(baseResult.getData().toString(), AddressItem.class);
			}
		}
		return addressItem == null?(new AddressItem()):addressItem;
	}

	/*查询用户收货地址列表*/
	public List getReceiptAddrList(String token){
		// Lists the user's addresses as AddressItem entries.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_RECEIPT_ADDR_LIST,paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);

			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), AddressItem.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 课程推荐人*
	 */
	public List getTrainingRecommendUsers(String token, String startDate, String endDate){
		// The date range goes in as registerDate.start and registerDate.end, appended unencoded,
		// so the dates must already be in the form the server expects. Results are PatientRecord
		// items.
		List list = null;
		String get = AppConstants.GET_TRAINING_recommendUser + "?token=" + token +"&registerDate.start=" + startDate + "&registerDate.end=" + endDate;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), PatientRecord.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 获取广告内容*
	 */
	public List getAdList(String token){
		// Lists the adverts as Advert items, or an empty list.
		List list = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		String str = HttpUtil.post(AppConstants.GET_AD_LIST, paramsMap);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), Advert.class);
			}
		}
		return list == null?new ArrayList():list;
	}

	/**
	 * 课程推荐人总数*
	 */
	public RecommondCountBean getTrainingRecommendUserCount(String token,String startDate,String endDate){
		RecommondCountBean result = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("token",token);
		paramsMap.put("registerDate.start",startDate);
		paramsMap.put("registerDate.end",endDate);
		// The request is a GET, so the values travel in this query string with the same
		// registerDate fields as getTrainingRecommendUsers.
		String get = AppConstants.GET_TRAINING_recommendUser_count + "?token=" + token +"&registerDate.start=" + startDate + "&registerDate.end=" + endDate;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				result = (RecommondCountBean)new JsonParser().parseObject(baseResult.getData().toString(), RecommondCountBean.class);
			}
		}
		return result == null?(new RecommondCountBean()):result;
	}

    /**
     * The list starts empty and is replaced only when data is present. The final null check covers
     * a null result from parseArray.
     */
    public List getAllMusicForMy(String token, int pageNo, int pageSize) {
        List list = new ArrayList();
        HashMap paramsMap = new HashMap();

        paramsMap.put("token", token);
        paramsMap.put("pageNo", pageNo);
        paramsMap.put("pageSize", pageSize);

        String str = HttpUtil.post(AppConstants.GET_ALL_MUSIC_FOR_MY,paramsMap);
        if(str != null){
            BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
            JsonParser parser = new JsonParser();
            if(baseResult.getData() != null){
                list = parser.parseArray(baseResult.getData().toString(), MusicInfo.class);
            }
        }
        return list == null? new ArrayList<>() : list;

    }

	public SciCols getScicols(String token, String type,String permission, int size, int number) {
		SciCols sciCols = null;
		// size and number are appended as decimal text; for example, size 10 and number 0 give
		// "&size=10&number=0".
		String str = HttpUtil.get(AppConstants.GET_SCICOLS + "?token=" + token + "&type=" + type + "&permission=" + permission + "&size=" + size + "&number=" + number);	if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				sciCols = (SciCols)new JsonParser().parseObject(baseResult.getData().toString(), SciCols.class);
			}
		}
		return sciCols == null?(new SciCols()):sciCols;
	}

	/**测评结果
	 */
	public Object getAnswerList(String token, Long mySurveyId){
		// Starts from an empty list and parses data into QuestionOptions items. The result is
		// returned as Object.
		List list = new ArrayList();

		HashMap paramsMap = new HashMap();
		paramsMap.put("token", token);
		paramsMap.put("mySurveyId", mySurveyId);

		String str = HttpUtil.post(AppConstants.GET_ANSWER_LIST,paramsMap);

		JsonParser parser = null;
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			parser = new JsonParser();
			if(baseResult.getData() != null) list = parser.parseArray(baseResult.getData().toString(), QuestionOptions.class);
		}
		return list == null?new ArrayList():list;
	}

	public RecommondCountBean getTrainingSolutionOrderCount(String token, String startDate, String endDate){
		RecommondCountBean result = null;
		// Same pattern as getTrainingRecommendUserCount, but the range is sent as payDate.start
		// and payDate.end.
		String get = AppConstants.GET_TRAINING_solutionOrder_count + "?token=" + token +"&payDate.start=" + startDate + "&payDate.end=" + endDate;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				result = (RecommondCountBean)new JsonParser().parseObject(baseResult.getData().toString(), RecommondCountBean.class);
			}
		}
		return result == null?(new RecommondCountBean()):result;
	}

    /**
	 * 检查App最新版本*
	 */
	public UpdateInfo checkAppVersion(String appVersion){

		// Posts to a fixed external update-check address instead of SERVERIP and sends no token.
		// buildBuildVersion is fixed at 0, and channelKey at a single space.
		UpdateInfo updateInfo = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("_api_key","YOUR_PGYER_API_KEY");
		paramsMap.put("appKey", "YOUR_PGYER_APP_KEY");
		paramsMap.put("buildVersion",appVersion);
		paramsMap.put("buildBuildVersion", 0);
		paramsMap.put("channelKey", " ");
        String str = HttpUtil.post("https://www.pgyer.com/apiv2/app/check", paramsMap);
		if(str != null){
			// The reply still goes through parseResponse, so data is read only if that service's
			// reply has the same code/data envelope shape. A code of -1 there would also start a
			// token refresh.
			BaseResult baseResult = (BaseResult) parseResponse(str, BaseResult.class);
			if(baseResult.getData() != null){
				updateInfo = (UpdateInfo)new JsonParser().parseObject(baseResult.getData().toString(), UpdateInfo.class);
			}
		}
		return updateInfo == null?(new UpdateInfo()):updateInfo;
	}


	public List getTrainingSolutionOrders(String token, String startDate, String endDate){
		List list = null;
		// Orders paid within the date range are parsed as OrderDetail items. The dates are
		// appended to the query unencoded.
		String get = AppConstants.GET_TRAINING_solutionOrder + "?token=" + token +"&payDate.start=" + startDate + "&payDate.end=" + endDate;
		String str = HttpUtil.get(get);
		if(str != null){
			BaseResult baseResult = (BaseResult)parseResponse(str,BaseResult.class);
			if(baseResult.getData() != null){
				list = new JsonParser().parseArray(baseResult.getData().toString(), OrderDetail.class);
			}
		}
		return list == null?new ArrayList():list;
	}
}
