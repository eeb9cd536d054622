/*
 * Declares the meeting-confirmation contract: the presenter loads the other party's profile and
 * submits a face-to-face code. The view reacts with messages, a success call and the profile data.
 */
package com.syrinor.app.view.yueorderstate;

import com.syrinor.app.mvp.BasePresenter;
import com.syrinor.app.mvp.BaseView;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.Map;

public class YueorderstateContract {
	interface Presenter extends BasePresenter<View>
	{
		void confirmFaceToFace(OkHttpUtil okHttpUtils, Map<String, String> map);

		void getInfo(OkHttpUtil okHttpUtils,Map<String, String> map);
	}

	interface View extends BaseView
	{
		void showDialog();

		void showMessage(String msg);

		void dissDialog();

		void success();

		void info(String icon, String nickName, String height, String weight, String myFace2FaceCode, String phone, String weixin, String qq, String minute);
	}
}
