/*
 * Screen for posting a question about another user: it shows that user's profile card, a text
 * field and a grid of up to six photos, and sends them through the presenter. Photos arrive from
 * two paths: the gallery picker, whose picks come back through the static Bimp lists read in
 * onResume, and the camera, whose file path is saved before launch and added in onActivityResult.
 * mPhotoDatas holds the real paths, and mPhotos is the list the grid shows, made of the same paths
 * in the same order plus a trailing "0" add tile while there is room. Bimp is cleared after each
 * read and in onDestroy.
 */
package com.syrinor.app.view.askQuestion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.UserBean;
import com.syrinor.app.utils.DateUtil;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.IpGetUtil;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.SDCardUtil;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.MyGridView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class AskQuestionActivity extends MVPBaseActivity<AskQuestionContract.View, AskQuestionPresenter>implements AskQuestionContract.View, View.OnClickListener{
	private EditText mContent;
	private List<String> mPhotoDatas;//选择的相册图片
	private MyGridView mGridView;
	private AbsAdapter<String> mAdapter;
	private static final int TAKE_PICTURE = 256;
	/**
	 * Set in photo() before the camera starts and read back in onActivityResult.
	 */
	private String mCameraPhotoPath = "";
	/**
	 * Grid contents; "0" marks the add tile and always sits after the real paths.
	 */
	private List<String> mPhotos;
	private String aboutId;
	private UserBean aboutUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_ask);
		setTranslucentStatusBarPaddingAndTextColorDark(true);
		Intent intent = getIntent();
		aboutUser=intent.getParcelableExtra("about_user");
		// The launching Intent must carry "about_user", or aboutUser is null here and this call
		// throws.
		aboutId=aboutUser.getId2();
		mPhotoDatas=new ArrayList<>();
		mPhotos = new ArrayList<>();
		// An empty selection still shows one add tile.
		mPhotos.add("0");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bimp.paths holds the paths returned by ChosePhotoActivity. They are copied here and then
		// cleared, so the next resume does not add them a second time.
		if (Bimp.paths!=null&&Bimp.paths.size()!=0){
			mPhotos.clear();
			mPhotoDatas.addAll(Bimp.paths);
			mPhotos.addAll(mPhotoDatas);

			// The add tile is kept only while fewer than six photos are shown; with six, the grid
			// holds photos alone.
			if(mPhotos.size() < 6){
				mPhotos.add("0");
			}
			changeAdapterData();
			Bimp.bitmaps.clear();
			Bimp.paths.clear();
			Bimp.decodedCount = 0;
		}

	}

	/**
	 * Passes the profile as a Parcelable extra under the key onCreate reads.
	 */
	public static void start(Activity activity, UserBean user) {
		Intent intent=new Intent();
		intent.setClass(activity, AskQuestionActivity.class);
		intent.putExtra("about_user",user);
		activity.startActivity(intent);
	}

	private void initView(){
		View back = findViewById(R.id.back);
		TextView title = findViewById(R.id.title);

		TextView right = findViewById(R.id.right);
		right.setText("发布");
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		title.setText("发布提问");
		back.setOnClickListener(this);

		mContent=findViewById(R.id.content_text);
		mGridView=findViewById(R.id.noScrollgridview);
		initGridAdapter(mGridView, mPhotos);
		initAboutView();
	}

	private void initAboutView() {
		View vipLayout = findViewById(R.id.vip_icon);
		ImageView photo = findViewById(R.id.icon);
		TextView nickname = findViewById(R.id.nickname);
		TextView distance = findViewById(R.id.distance);
		TextView sex_age = findViewById(R.id.sex_age);
		TextView height = findViewById(R.id.height);
		TextView weight = findViewById(R.id.weight);
		TextView state= findViewById(R.id.user_state);
		ImageView realMan=findViewById(R.id.real_tag);

		// Certification state 2 shows the verified tag; any other value hides it.
		if(aboutUser.getCertificationState()==2){
			realMan.setVisibility(View.VISIBLE);
		}else {
			realMan.setVisibility(View.GONE);
		}
		distance.setVisibility(View.VISIBLE);

		nickname.setText(aboutUser.getNickName());

		// Member types "0" and "3" get no VIP badge and a coffee-colored name; any other type gets
		// the badge and pink.
		if (aboutUser.getMemberType().equals("0")||aboutUser.getMemberType().equals("3")) {
			vipLayout.setVisibility(View.GONE);
			nickname.setTextColor(getResources().getColor(R.color.color_accent_coffee));
		} else {
			vipLayout.setVisibility(View.VISIBLE);
			nickname.setTextColor(getResources().getColor(R.color.color_accent_pink));
		}

		// An empty distance hides the field; otherwise IpGetUtil formats it.
		if (!aboutUser.getDis().equals("")) {
			distance.setText(IpGetUtil.formatDistance(aboutUser.getDis()));
		} else {
			distance.setVisibility(View.GONE);
		}

		height.setVisibility(View.GONE);
		weight.setVisibility(View.GONE);



		int avatarResId;
		if(aboutUser.getSex().equals("1")){
			//男
			sex_age.setText(String.format("\u2642%s",aboutUser.getAge()));
			sex_age.setBackgroundResource(R.drawable.circular_sex);
			sex_age.setTextColor(getResources().getColor(R.color.boy_text));
			avatarResId=R.drawable.avatar_default_men;
		}else {
			sex_age.setText(String.format("\u2640%s",aboutUser.getAge()));
			sex_age.setBackgroundResource(R.drawable.circular_sex_woman);
			sex_age.setTextColor(getResources().getColor(R.color.color_accent_pink));
			avatarResId=R.drawable.avatar_default_women;
		}

		GlideLoad.CircleImage(getContext(),aboutUser.getPhoto(), photo,avatarResId);

		if(!aboutUser.getHeight().equals("")){
			height.setVisibility(View.VISIBLE);
			height.setText(String.format("%sCM", aboutUser.getHeight()));
		}else {
			height.setVisibility(View.GONE);
		}

		if(!aboutUser.getWeight().equals("")){
			weight.setVisibility(View.VISIBLE);
			weight.setText(String.format("%sKG", aboutUser.getWeight()));
		}else {
			weight.setVisibility(View.GONE);
		}


		String time = aboutUser.getUpdateTime();
		// The label lets the time branches leave the whole switch, so the fallback "在线" after the
		// if block is skipped once a time label is set.
		within:
		switch (aboutUser.getState()) {
			case "0":
				// online users show how long ago they were last active
				if (time != null && !time.trim().equals("")) {
					try {
						// Minutes between now and the last update time. For example, 150 gives
						// 150/60 = 2 hours and 4320 gives 4320/1440 = 3 days.
						long diff = DateUtil.getIntervalMinutes(DateUtil.getNow(), time);
						// A negative interval shows plain online, 0–10 minutes shows a
						// just-visited label, and up to 60 shows minutes.
						if (diff < 0) {
							state.setText("在线");
							break within;
						} else if (diff <= 10) {
							state.setText("刚刚来过");
							break within;
						} else if (diff <= 60) {
							state.setText(diff + "分钟前");
							break within;
						} else if (diff <= 24 * 60) {
							state.setText(diff / 60 + "小时前");
							break within;
						} else if (diff <= 15 * 24 * 60) {
							state.setText(diff / (24 * 60) + "天前");
							break within;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				state.setText("在线");
				break;
			case "1":
				state.setText("离线");
				break;
			case "2":
				state.setText("正在寻找活动");
				break;
			case "3":
				state.setText("活动中");
				break;
			default:
				state.setText("在线");
				break;
		}
	}

	private void initGridAdapter(MyGridView gridView, List<String> list) {
		GridItemSize gridItemSize = new GridItemSize(this, gridView, GridItemSize.GRID_TYPE_NINE).invoke();
		final int picWidth = gridItemSize.getPicWidth();
		final int picHeight = gridItemSize.getPicHeight();
		// Each cell is sized to the nine-grid width and height, then drawn from its item string:
		// "0" is the add tile, "-1" a tile that only warns about the six-photo limit, and anything
		// else a local file path.
		mAdapter = new AbsAdapter<String>(this,list,R.layout.item_album) {
			@Override
			public void showData(ViewHolder holder, String item, final int position) {
				Logger.d("leonAlbum",position+" "+item );
				final ImageView photo=holder.getView(R.id.photo);
				ImageView delete = holder.getView(R.id.delete);

				RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) photo.getLayoutParams();
				pa.height = picHeight;
				pa.width = picWidth;
				photo.setLayoutParams(pa);

				if (item.equals("0")) {
					GlideLoad.SetResourceImage(AskQuestionActivity.this.getContext(),R.drawable.icon_addpic_unfocused,photo);
					delete.setVisibility(View.GONE);

					photo.setOnClickListener(v -> {
					new PopupWindows(AskQuestionActivity.this, mGridView);
					});
				} else if (item.equals("-1")) {
					GlideLoad.SetResourceImage(AskQuestionActivity.this.getContext(),R.drawable.icon_addpic_unfocused,photo);
					photo.setOnClickListener(v -> {
							AskQuestionActivity.this.showToast("最多只能上传6张图片到相册哦");
					});
				}else {
					photo.setOnClickListener(null);
					delete.setVisibility(View.VISIBLE);
					GlideLoad.SetLocalImage(AskQuestionActivity.this.getContext(),"file:///" + item,photo,picWidth,picHeight);
					delete.setOnClickListener(v -> {
							// The same position is removed from both lists. That works because
							// photo paths precede the add tile in both lists in the same order.
							mPhotos.remove(position);
							mPhotoDatas.remove(position);
							// After deleting from a full grid there is no add tile, so one is
							// appended again.
							if(!mPhotos.contains("0")) mPhotos.add("0");
							changeAdapterData();
					});

				}

			}
		};
		gridView.setAdapter(mAdapter);
	}


	/**
	 * Bottom sheet offering camera, gallery or cancel; it is shown as soon as it is built, so
	 * creating it is enough.
	 */
	public class PopupWindows extends PopupWindow {

		PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that focus and outside touches can dismiss the
			// popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView camera = view.findViewById(R.id.item_popupwindows_camera);
			TextView photo = view.findViewById(R.id.item_popupwindows_Photo);
			TextView cancel = view.findViewById(R.id.item_popupwindows_cancel);

			camera.setOnClickListener(v -> {
				photo();
				dismiss();
			});

			photo.setOnClickListener(v -> {
				startChoosePhotos();
				dismiss();
			});

			cancel.setOnClickListener(v -> {
				dismiss();
			});

		}

	}

	@Override
	protected void onDestroy() {
		// Bimp is static and shared with the picker, so its paths, bitmaps and count are reset to
		// keep stale picks out of the next session.
		Bimp.bitmaps.clear();
		Bimp.paths.clear();
		Bimp.decodedCount = 0;
		super.onDestroy();
	}

	@Override
	public void publicFinish() {
		this.finish();
	}

	private void changeAdapterData(){
		if (mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	private void startChoosePhotos() {
		Intent intent = new Intent(this,ChosePhotoActivity.class);
		// The picker is told how many slots remain, for example 6 − 2 = 4 when two photos are
		// chosen.
		intent.putExtra("image_counts",6-mPhotoDatas.size());
		startActivity(intent);
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File path = SDCardUtil.getAppDir();
		File dirPath = new File(path, "myimage");
		if (!dirPath.exists()) {
			dirPath.mkdir();
		}
		// A millisecond timestamp gives each capture its own file name in the app's "myimage"
		// folder.
		File file = new File(dirPath, System.currentTimeMillis() + ".PNG");

		mCameraPhotoPath = file.getPath();
		// The camera app writes to a content Uri built for the file, while the plain path is kept
		// for display and upload.
		Uri imageUri = SDCardUtil.getUriForFile(this, file);

		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case TAKE_PICTURE:
				Logger.d("leon_onActivityResult_195", "[requestCode, resultCode, data] is ");

				// -1 is Activity.RESULT_OK, so a cancelled capture or an already full set of six
				// adds nothing.
				if(mPhotoDatas.size() < 6 && resultCode == -1){
					mPhotoDatas.add(mCameraPhotoPath);
					// The new photo goes just before the add tile, so the order of both lists
					// stays aligned.
					mPhotos.add(mPhotos.indexOf("0"), mCameraPhotoPath);
					// Once seven entries exist, six photos plus the tile, the tile is dropped.
					if(mPhotos.size() > 6) mPhotos.remove("0");
					changeAdapterData();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back:
				finish();
				break;
			case R.id.right:
				String content=mContent.getText().toString();
				// Only real paths in mPhotoDatas are sent, never the placeholder tiles.
				mPresenter.askQuestion(okHttpUtil,aboutId,content,mPhotoDatas);
				break;
			default:
				break;
		}
	}

}
