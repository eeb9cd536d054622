/*
 * Collects a star score, selectable tags, text, an anonymity flag and up to six local photos, then
 * posts them as one JSON comment. onCreate builds the views and asks SendCommentPresenter for the
 * tag list, which comes back in backContent. Photos come from ChosePhotoActivity through Bimp's
 * static lists and are taken over on each onResume. Submitting takes one of two paths: without
 * photos the comment is sent at once; with photos they are uploaded first and backPhoto sends the
 * comment with the returned paths. After that, sendSuccess closes the screen, or showMessage
 * closes the dialog.
 */
package com.syrinor.app.view.sendcomment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrinor.app.R;
import com.syrinor.app.adapter.AbsAdapter;
import com.syrinor.app.adapter.GridItemSize;
import com.syrinor.app.bean.ContentBean;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.XRecycleveiw.LoadingUtils;
import com.syrinor.app.utils.photoUtil.Bimp;
import com.syrinor.app.utils.photoUtil.ChosePhotoActivity;
import com.syrinor.app.view.MyGridView;
import com.syrinor.app.view.me.NormalAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rates the other side of a date. Started from an order (extra "OrderId") or from a user's
 * comment page (extra "userId"); both callers also pass "icon", "name" and "sex" of the person
 * being rated.
 */
public class SendCommentActivity extends MVPBaseActivity<SendCommentContract.View, SendCommentPresenter>
        implements SendCommentContract.View, View.OnClickListener {

    /**
     * Caps mPhotos in both onResume and add_photo; the picker is told only how many slots are
     * still free.
     */
    private static final int MAX_PHOTOS = 6;

    /**
     * Index i is star i+1; showScore lights the first mScore of them.
     */
    private final ImageView[] mStars = new ImageView[5];
    private TextView mScoreText;
    private EditText mContent;
    private CheckBox mAnonymity;
    private RecyclerView mPhotoList;
    private NormalAdapter mPhotoAdapter;
    private AbsAdapter<ContentBean> mTagAdapter;

    private final List<ContentBean> mTags = new ArrayList<>();
    private final List<String> mPhotos = new ArrayList<>();
    /**
     * 0 means not rated yet, and submit refuses to send in that state.
     */
    private int mScore = 0;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
        // The tag grid stays empty until backContent delivers the tags.
        mPresenter.getContent(okHttpUtil);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Photos chosen in ChosePhotoActivity arrive through Bimp's static list; they are taken
        // over and Bimp is reset so they are not added twice.
        if (Bimp.paths != null && Bimp.paths.size() > 0) {
            for (String path : Bimp.paths) {
                // Paths beyond the cap are dropped: with 4 photos held and 3 chosen, only the
                // first 2 are added.
                if (mPhotos.size() < MAX_PHOTOS) {
                    mPhotos.add(path);
                }
            }
            Bimp.bitmaps.clear();
            Bimp.paths.clear();
            Bimp.decodedCount = 0;
        }
        // Runs on every resume, including the first after onCreate, so the strip's visibility
        // matches mPhotos.
        mPhotoAdapter.notifyDataSetChanged();
        mPhotoList.setVisibility(mPhotos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Bimp is static, so it is also emptied when this screen goes away, so that a pick that
        // was never taken over does not reach the next screen that reads it.
        Bimp.bitmaps.clear();
        Bimp.paths.clear();
        Bimp.decodedCount = 0;
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText("评价");
        findViewById(R.id.back).setOnClickListener(this);

        ImageView icon = findViewById(R.id.icon);
        TextView name = findViewById(R.id.name);
        name.setText(getIntent().getStringExtra("name"));
        // Sex "1" is a man, anything else a woman, as in the other user rows.
        if ("1".equals(getIntent().getStringExtra("sex"))) {
            name.setTextColor(getResources().getColor(R.color.color_accent_coffee));
            GlideLoad.CircleImage(this, getIntent().getStringExtra("icon"), icon, R.drawable.avatar_default_men);
        } else {
            name.setTextColor(getResources().getColor(R.color.color_accent_pink));
            GlideLoad.CircleImage(this, getIntent().getStringExtra("icon"), icon, R.drawable.avatar_default_women);
        }

        mStars[0] = findViewById(R.id.star_1);
        mStars[1] = findViewById(R.id.star_2);
        mStars[2] = findViewById(R.id.star_3);
        mStars[3] = findViewById(R.id.star_4);
        mStars[4] = findViewById(R.id.star_5);
        // Every star shares onClick; the star's id, not its array position, sets mScore.
        for (ImageView star : mStars) {
            star.setOnClickListener(this);
        }
        mScoreText = findViewById(R.id.score_text);
        // Draws the unrated state before any tap.
        showScore();

        MyGridView tagGrid = findViewById(R.id.tag_grid);
        mTagAdapter = new AbsAdapter<ContentBean>(this, mTags, R.layout.item_content) {
            @Override
            public void showData(ViewHolder vh, ContentBean item, int position) {
                TextView tag = vh.getView(R.id.content);
                if (item.isSelect()) {
                    tag.setBackgroundResource(R.drawable.cardbg_red);
                    tag.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    tag.setBackgroundResource(R.drawable.cardbg_normal);
                    tag.setTextColor(getResources().getColor(R.color.color_accent_coffee));
                }
                tag.setText(item.getValue());
            }
        };
        tagGrid.setAdapter(mTagAdapter);
        tagGrid.setOnItemClickListener((parent, view, position, id) -> {
            ContentBean bean = mTags.get(position);
            // Tags toggle on their own; any number can be selected, and every selected one goes
            // into tagList.
            bean.setSelect(!bean.isSelect());
            mTagAdapter.notifyDataSetChanged();
        });

        mContent = findViewById(R.id.content_text);
        mAnonymity = findViewById(R.id.anonymity);

        mPhotoList = findViewById(R.id.photo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPhotoList.setLayoutManager(layoutManager);
        // isLocal = 1: local files, each with a delete button that removes it from mPhotos.
        mPhotoAdapter = new NormalAdapter(this, GridItemSize.dp2px(this, 60),
                GridItemSize.dp2px(this, 60), 1);
        mPhotoAdapter.changeData(mPhotos);
        mPhotoList.setAdapter(mPhotoAdapter);

        findViewById(R.id.add_photo).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    private void showScore() {
        for (int i = 0; i < mStars.length; i++) {
            // Example: an mScore of 3 fills stars 0 to 2, leaves 3 and 4 empty and shows "3分".
            mStars[i].setImageResource(i < mScore ? R.drawable.wujiaoxing_xuanzhong : R.drawable.wujiaoxing);
        }
        mScoreText.setText(mScore == 0 ? "请为对方打分" : mScore + "分");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.star_1:
                mScore = 1;
                showScore();
                break;
            case R.id.star_2:
                mScore = 2;
                showScore();
                break;
            case R.id.star_3:
                mScore = 3;
                showScore();
                break;
            case R.id.star_4:
                mScore = 4;
                showScore();
                break;
            case R.id.star_5:
                mScore = 5;
                showScore();
                break;
            case R.id.add_photo:
                // This break leaves the switch, so no picker opens once six photos are held.
                if (mPhotos.size() >= MAX_PHOTOS) {
                    showToast("最多上传" + MAX_PHOTOS + "张照片");
                    break;
                }
                Intent intent = new Intent(this, ChosePhotoActivity.class);
                // Example: with 2 photos held, the picker may return at most 4.
                intent.putExtra("image_counts", MAX_PHOTOS - mPhotos.size());
                startActivity(intent);
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    /**
     * Photos are uploaded first; backPhoto then sends the comment with their paths.
     */
    private void submit() {
        if (mScore == 0) {
            showToast("请为对方打分");
            return;
        }
        if (mPhotos.isEmpty()) {
            showDialog();
            // No upload is needed, so the comment goes out at once with an empty photo array.
            mPresenter.sendComment(okHttpUtil, buildComment(new ArrayList<>()));
        } else {
            // A copy is passed, so photos removed or added during the upload do not change what is
            // sent.
            mPresenter.sendPhoto(okHttpUtil, new ArrayList<>(mPhotos));
        }
    }

    /**
     * Example: {"orderId":"12","userId":"","commentUserId":"3","score":4,"content":"准时",
     * "isAnonymity":"0","tagList":[{"id":"2"}],"userOrderCommentPhotos":[{"photoUrl":"a.png"}]}
     */
    private String buildComment(List<String> photoUrls) {
        JSONObject js = new JSONObject();
        try {
            // Missing extras become "", so the orderId and userId keys are both always present;
            // which one holds a value depends on the caller.
            String orderId = getIntent().getStringExtra("OrderId");
            String userId = getIntent().getStringExtra("userId");
            js.put("orderId", orderId == null ? "" : orderId);
            js.put("userId", userId == null ? "" : userId);
            js.put("commentUserId", AppUser.getInstance().user.getId());
            js.put("score", mScore);
            // The text is trimmed; empty text is still sent, since only the score is required.
            js.put("content", mContent.getText().toString().trim());
            js.put("isAnonymity", mAnonymity.isChecked() ? "1" : "0");
            JSONArray tags = new JSONArray();
            // Tags are listed in grid order, each by id only.
            for (ContentBean bean : mTags) {
                if (bean.isSelect()) {
                    tags.put(new JSONObject().put("id", bean.getId()));
                }
            }
            js.put("tagList", tags);
            JSONArray photos = new JSONArray();
            for (String url : photoUrls) {
                photos.put(new JSONObject().put("photoUrl", url));
            }
            js.put("userOrderCommentPhotos", photos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("sendComment", js.toString());
        return js.toString();
    }

    @Override
    public void backContent(List<ContentBean> beans) {
        mTags.clear();
        // The server's tags replace the grid, so any selection made before this point is cleared.
        mTags.addAll(beans);
        mTagAdapter.notifyDataSetChanged();
    }

    @Override
    public void backPhoto(List<String> photos) {
        // photos holds whatever the upload returned, placed as photoUrl entries in the order
        // received.
        mPresenter.sendComment(okHttpUtil, buildComment(photos));
    }

    @Override
    public void showDialog() {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = LoadingUtils.createLoadingDialog(this, "正在提交...");
        }
    }

    @Override
    public void dissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void showMessage(String message) {
        // The dialog is closed first, so an error message never appears under a spinning dialog.
        dissDialog();
        showToast(message);
    }

    @Override
    public void sendSuccess() {
        showToast("评价成功");
        // Finishing leads to onDestroy, which resets Bimp.
        finish();
    }
}
