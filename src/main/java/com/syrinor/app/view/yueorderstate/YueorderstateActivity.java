/*
 * Confirms an in-person meeting for one order by exchanging face-to-face codes. On creation it
 * asks the presenter for the other party's profile, using the id and isMyApply intent extras. The
 * info callback fills in the name, contacts, avatar and this user's own code. Tapping config opens
 * a popup that shows the user's own code and takes the other party's code; once entered, the code
 * is posted with the user and order ids through confirmFaceToFace. The success callback then
 * closes the screen. A UtilDialog with its own code input offers the same submit path through its
 * queren button.
 */
package com.syrinor.app.view.yueorderstate;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.UtilDialog;
import com.syrinor.app.view.cancelorder.CancelorderActivity;
import com.syrinor.app.widgets.VerificationCodeInput;

import java.util.HashMap;
import java.util.Map;

public class YueorderstateActivity extends MVPBaseActivity<YueorderstateContract.View, YueorderstatePresenter>
		implements YueorderstateContract.View, View.OnClickListener {
	private TextView time;
	private TextView cancle;
	private TextView address;
	private TextView name;
	private TextView weixin;
	private TextView qq;
	private TextView phone;
	private TextView code;
	private ImageView icon;
	private TextView config;
	private UtilDialog utilDialog;
	private TextView queren;
	private VerificationCodeInput verificationCodeInput;
	/**
	 * Code typed into the UtilDialog input; it is set only when the input reports completion.
	 */
	private String jianmianma = "";
	private TextView title;
	private ImageView back;//返回
	/**
	 * Filled by info from the server. The popup reads it each time it opens, so opening the popup
	 * before info arrives shows no code.
	 */
	private String myFace2FaceCode = ""; //我的面见码
	/**
	 * Code typed into the popup; the popup's confirm click checks it before submitting.
	 */
	private String otherFace2FaceCode = ""; //对方面见码
	private PopupWindow mPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue_order_state);
		setTranslucentStatusBarPaddingAndTextColorDark(true);
		initView();
	}

	private void initView() {
		title = findViewById(R.id.title);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		title.setText("确认见面");
		time = findViewById(R.id.time);
		address = findViewById(R.id.address);
		name = findViewById(R.id.name);
		weixin = findViewById(R.id.weixin);
		qq = findViewById(R.id.qq);
		phone = findViewById(R.id.phone);
		code = findViewById(R.id.code);
		icon = findViewById(R.id.icon);
		config = findViewById(R.id.config);
		config.setOnClickListener(this);

		utilDialog = new UtilDialog(this, R.layout.dialog_config);

		verificationCodeInput = utilDialog.findViewById(R.id.verificationCodeInput);
		cancle = utilDialog.findViewById(R.id.cancle);
		queren = utilDialog.findViewById(R.id.queren);
		cancle.setOnClickListener(this);
		queren.setOnClickListener(this);
		verificationCodeInput.setOnCompleteListener(new VerificationCodeInput.Listener() {
			@Override
			public void onComplete(String content) {
				jianmianma = content;

			}
		});

		Map<String, String> params = new HashMap<>();
		// Both extras travel as strings and go out as the orderId and isMyApply form fields.
		params.put("orderId", getIntent().getStringExtra("id"));
		params.put("isMyApply", getIntent().getStringExtra("isMyApply"));
		mPresenter.getInfo(okHttpUtil,params);

		time.setText(getIntent().getStringExtra("time"));
		address.setText(getIntent().getStringExtra("address"));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_order:
				// Forwards the order's time, address, id and code extras, then finishes so backing
				// out of the cancel screen skips this one.
				Intent intent = new Intent(this, CancelorderActivity.class);
				intent.putExtra("time", getIntent().getStringExtra("time"));
				intent.putExtra("address", getIntent().getStringExtra("address"));
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("code", getIntent().getStringExtra("code"));
				startActivity(intent);
				finish();
				break;
			case R.id.config:
				showPopupWindow();
				break;
			case R.id.cancle:
				utilDialog.dismiss();

				break;
			case R.id.queren:
				// Without a completed code, no request is sent and the dialog stays open.
				if (jianmianma.equals("")) {
					Toast.makeText(this, "请输入见面码", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, String> params = new HashMap<>();
					params.put("userId", AppUser.getInstance().user.getId());
					params.put("orderId", getIntent().getStringExtra("id"));
					params.put("faceToFaceCode", jianmianma);

					mPresenter.confirmFaceToFace(okHttpUtil,params);
					utilDialog.dismiss();
				}
				break;

			case R.id.back:
				finish();
				break;
		}
	}

	private void showPopupWindow()
	{
		View contentView = LayoutInflater.from(this).inflate(R.layout.popup_face2face_code, null);
		// Focusable so the code fields inside can take keyboard input.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setContentView(contentView);
		WindowManager wm = (WindowManager) getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// the code panel fills the screen width and is 1.12 times as tall
		int width = outMetrics.widthPixels;
		// On a 1080-pixel-wide screen, height is (int)(1080 × 1.12 + 0.5) = (int)1210.1 = 1210;
		// adding 0.5 rounds to the nearest pixel before truncation.
		double heightDouble = 1.12;
		double multiply = (width*heightDouble)+0.5;
		int height = (int) multiply;

		final ViewGroup codeGroup = contentView.findViewById(R.id.code_group);
		ViewGroup.LayoutParams layoutParams = codeGroup.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;
		codeGroup.setLayoutParams(layoutParams);
		TextView myCode = contentView.findViewById(R.id.my_code);
		TextView codeTv = contentView.findViewById(R.id.code);
		TextView otherCode = contentView.findViewById(R.id.other_code);
		final VerificationCodeInput inputCode = contentView.findViewById(R.id.verificationCodeInput);
		// This local config is the popup's button and shadows the field of the same name; the
		// listeners below act on the popup's copy.
		final TextView config = contentView.findViewById(R.id.config);

		// margins scale with the panel height
		LinearLayout.LayoutParams myCodeParams = (LinearLayout.LayoutParams) myCode.getLayoutParams();
		// For a 1210-pixel panel: topPadding1 = (int)129.47 = 129, topPadding2 = (int)15.73 = 15,
		// topPadding3 = (int)85.91 = 85. Each cast needs the view's parent to be a LinearLayout,
		// or a ClassCastException is thrown.
		int topPadding1 = (int) (0.107*height);
		myCodeParams.setMargins(0,topPadding1,0,0);
		myCode.setLayoutParams(myCodeParams);
		LinearLayout.LayoutParams codeParams = (LinearLayout.LayoutParams) codeTv.getLayoutParams();
		int topPadding2 = (int) (0.013*height);
		codeParams.setMargins(0,topPadding2,0,0);
		codeTv.setLayoutParams(codeParams);
		LinearLayout.LayoutParams otherCodeParams = (LinearLayout.LayoutParams) otherCode.getLayoutParams();
		otherCodeParams.setMargins(0,topPadding1,0,0);
		otherCode.setLayoutParams(otherCodeParams);
		LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) inputCode.getLayoutParams();
		int topPadding3 = (int) (0.071*height);
		inputParams.setMargins(0,topPadding3,0,0);
		inputCode.setLayoutParams(inputParams);

		LinearLayout.LayoutParams configParams = (LinearLayout.LayoutParams) config.getLayoutParams();
		configParams.setMargins(0,topPadding3,0,0);
		config.setLayoutParams(configParams);

		codeTv.setText(myFace2FaceCode);
		// Each child of the code input is cast to EditText, so the input must hold only EditText
		// children.
		for (int i = 0; i < inputCode.getChildCount(); i++) {
			EditText view = (EditText) inputCode.getChildAt(i);
			view.setTextColor(getResources().getColor(R.color.tag_golden));
		}
		inputCode.setOnCompleteListener(new VerificationCodeInput.Listener()
		{
			@Override
			public void onComplete(String content)
			{
				otherFace2FaceCode = content;
				// The popup's confirm button becomes visible once the other party's full code is
				// entered.
				config.setVisibility(View.VISIBLE);
			}
		});


		config.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (otherFace2FaceCode.equals(""))
				{
					Toast.makeText(YueorderstateActivity.this, "请输入见面码", Toast.LENGTH_SHORT).show();
				} else
				{
					Map<String, String> params = new HashMap<>();
					params.put("userId", AppUser.getInstance().user.getId());
					params.put("orderId", getIntent().getStringExtra("id"));
					params.put("faceToFaceCode", otherFace2FaceCode);

					mPresenter.confirmFaceToFace(okHttpUtil,params);
					// The popup closes as soon as the request is sent, before the reply; a failure
					// then appears only as a toast.
					mPopupWindow.dismiss();
				}
			}
		});
		View rootview = getWindow().getDecorView();
		// The animation style is set before showing, and the popup is centered over the window's
		// decor view.
		mPopupWindow.setAnimationStyle(R.style.pop_animation);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	@Override
	public void showDialog() {

	}

	@Override
	public void showMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void dissDialog() {

	}

	/**
	 * Called by the presenter after the server accepts the code; closing the screen is the only
	 * success handling here.
	 */
	@Override
	public void success() {
		finish();
	}

	@Override
	public void info(String icon1, String nickname, String height, String weight, String myface2facecode, String phone1, String weixin1, String qq1, String minute1) {
		// Kept so the popup can show it when opened; the avatar path is appended to AppUrls.img.
		myFace2FaceCode = myface2facecode;
		name.setText(nickname);
		weixin.setText(weixin1);
		qq.setText(qq1);
		code.setText(myface2facecode);
		GlideLoad.setCircleImage(this, AppUrls.img + icon1, icon);
		phone.setText(phone1);
	}
}
