/*
 * Turns the login state and purchase lists already loaded into MyApplication into the two static
 * status fields, without any network access. Each call overwrites only its own field, so the field
 * holds the answer for the last id passed in. A caller reading authType for another profession
 * must call getAuth again first.
 */
package com.example.zwjxt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.example.zwjxt.base.MyApplication;
import com.example.zwjxt.bean.KJJT_Bean;
import com.example.zwjxt.bean.MemberAuthBean;

/**
 * 用户权限状态。
 * authType：当前专业的宝典会员权限，由 getAuth(zy_id) 根据登录用户和会员权限列表计算；
 * jtauthType：名师讲堂权限，由 getJtAuth(jt_id) 根据已购讲堂列表计算。
 * 两者都只读已加载到 MyApplication 的数据，同步算出结果，调用后即可读取。
 */
public class GetAuth {

	public enum Auth {
		NO_LOGIN,        // 未登录
		LOGIN_NO_AUTH,   // 已登录，没有会员权限
		LOGIN_OVER_AUTH, // 已登录，会员权限已逾期
		LOGIN_AUTH       // 已登录，有会员权限
	}

	public enum JtAuth {
		NO_LOGIN,        // 未登录
		LOGIN_NO_AUTH,   // 已登录，未购买该讲堂
		LOGIN_AUTH       // 已登录，已购买该讲堂
	}

	public static Auth authType = Auth.NO_LOGIN;
	public static JtAuth jtauthType = JtAuth.NO_LOGIN;
	public static Map<String, Object> authMap;

	// 会员权限开通、到期时间的格式
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 计算专业 zy_id 的会员权限：某条权限在 openTime 至 overTime 之间为 LOGIN_AUTH；
	 * 只有已过 overTime 的权限为 LOGIN_OVER_AUTH；没有该专业的权限为 LOGIN_NO_AUTH。
	 * 时间无法解析的权限不算有效。
	 */
	public static void getAuth(String zy_id) {
		if (MyApplication.userInfo == null) {
			authType = Auth.NO_LOGIN;
			return;
		}
		// Once logged in, the result starts as LOGIN_NO_AUTH and stays so when userAuth or its
		// list is missing, zy_id is null, or no entry has this profession.
		Auth auth = Auth.LOGIN_NO_AUTH;
		List<MemberAuthBean> authList = MyApplication.userAuth == null ? null
				: MyApplication.userAuth.getMemberAuthList();
		if (authList != null && zy_id != null) {
			// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared.
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
			Date now = new Date();
			for (MemberAuthBean memberAuth : authList) {
				if (memberAuth.getProfession() == null
						|| !zy_id.equals(memberAuth.getProfession().getZY_ID())) {
					continue;
				}
				try {
					Date openTime = format.parse(memberAuth.getOpenTime());
					Date overTime = format.parse(memberAuth.getOverTime());
					// The bounds are half-open: at exactly openTime the entry counts, at exactly
					// overTime it does not. An active entry ends the search since nothing outranks
					// it.
					if (!now.before(openTime) && now.before(overTime)) {
						auth = Auth.LOGIN_AUTH;
						break;
					}
					// An entry not yet open changes nothing, and a later entry never lowers
					// LOGIN_OVER_AUTH back. With one expired and one future entry for this
					// profession, the result is LOGIN_OVER_AUTH.
					if (!now.before(overTime)) {
						auth = Auth.LOGIN_OVER_AUTH;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		authType = auth;
	}

	/**
	 * 计算讲堂 jt_id 的权限：已购讲堂列表中有该讲堂为 LOGIN_AUTH，否则为 LOGIN_NO_AUTH。
	 */
	public static void getJtAuth(String jt_id) {
		if (MyApplication.userInfo == null) {
			jtauthType = JtAuth.NO_LOGIN;
			return;
		}
		JtAuth auth = JtAuth.LOGIN_NO_AUTH;
		List<KJJT_Bean> jtList = MyApplication.userAuth == null ? null
				: MyApplication.userAuth.getJtAuthList();
		if (jtList != null && jt_id != null) {
			for (KJJT_Bean jt : jtList) {
				if (jt_id.equals(jt.getJT_ID())) {
					auth = JtAuth.LOGIN_AUTH;
					break;
				}
			}
		}
		jtauthType = auth;
	}

}
