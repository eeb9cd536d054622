/*
 * Shows the user's image-certification status and lets them start a recording or watch three
 * sample videos. Each time the screen resumes, the presenter fetches the certification info, and
 * onGetInfo stores it and restyles the start button to match its state. Tapping start opens the
 * recording screen, unless the stored state is in progress or succeeded; in those two cases the
 * server's message is shown instead. Sample videos open in an external player that the system
 * picks from the URL's MIME type.
 */
package com.syrinor.app.view.certification;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.app.R;
import com.syrinor.app.bean.CertificationInfo;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.GlideLoad;
import com.syrinor.app.view.certificationVideo.CertificationVideoActivity;

public class CertificationActivity extends MVPBaseActivity<CertificationContract.View, CertificationPresenter>
        implements CertificationContract.View, View.OnClickListener {
    /**
     * The sample clips are one correct example and two wrong examples, each opened by its own
     * button and also shown as a thumbnail.
     */
    private static final String VIDEO_RIGHT = "http://media.example/videos/real/Correct.mp4";
    private static final String VIDEO_WRONG_1 = "http://media.example/videos/real/error-1.mp4";
    private static final String VIDEO_WRONG_2 = "http://media.example/videos/real/error-2.mp4";
    /**
     * This query suffix is appended to each sample URL to form the thumbnail image URL passed to
     * GlideLoad; the URL used for playback does not carry it.
     */
    private static final String SUFFIX = "?vframe/jpg/offset/1";
    private TextView startView;
    private int certificationState = 0;//0-未认证 1-正在认证 2-认证成功 3-未通过
    /**
     * Holds the last info received in onGetInfo; it is null until the first response arrives, and
     * cetification reads it for its toast message.
     */
    private CertificationInfo mCertificationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the state whenever the user comes back,
        // for example after the recording flow, so the button always shows the latest server
        // result.
        mPresenter.getCertificationInfo(okHttpUtil);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("形象认证");
        startView = findViewById(R.id.start);
        startView.setOnClickListener(this);

        View videoRight = findViewById(R.id.video_right);
        View videoWrong1 = findViewById(R.id.video_wrong_1);
        View videoWrong2 = findViewById(R.id.video_wrong_2);
        videoRight.setOnClickListener(this);
        videoWrong1.setOnClickListener(this);
        videoWrong2.setOnClickListener(this);

        ImageView previewRight = findViewById(R.id.preview_right);
        ImageView previewWrong1 = findViewById(R.id.preview_wrong_1);
        ImageView previewWrong2 = findViewById(R.id.preview_wrong_2);

        GlideLoad.SetImage(this, VIDEO_RIGHT + SUFFIX, previewRight);
        GlideLoad.SetImage(this, VIDEO_WRONG_1 + SUFFIX, previewWrong1);
        GlideLoad.SetImage(this, VIDEO_WRONG_2 + SUFFIX, previewWrong2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.start:
                cetification();
                break;
            case R.id.video_right:
                openVideo(VIDEO_RIGHT);
                break;
            case R.id.video_wrong_1:
                openVideo(VIDEO_WRONG_1);
                break;
            case R.id.video_wrong_2:
                openVideo(VIDEO_WRONG_2);
                break;
        }
    }

    private void cetification() {
        // States 1 and 2 block a new attempt; states 0 and 3, and any other value, let the user
        // record.
        if (certificationState == 1 || certificationState == 2) {
            showToast(mCertificationInfo.getMsg());
            return;
        }

        Intent intent = new Intent(this, CertificationVideoActivity.class);
        startActivity(intent);
    }

    private void openVideo(String video) {
        Log.e("alex", "openVideo => video = " + video);
        // Example: for a URL ending in Correct.mp4 the extension is mp4 and the looked-up type is
        // video/mp4, so the intent is offered to video players.
        String extension = MimeTypeMap.getFileExtensionFromUrl(video);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(video);
        intent.setDataAndType(uri, mimeType);
        // The intent is started only when some activity resolves it, so on a device without a
        // matching player the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onGetInfo(CertificationInfo certificationInfo) {
        mCertificationInfo = certificationInfo;
        // The state is cached so that cetification can decide later without another request; a
        // state outside 0 to 3 leaves the button unchanged.
        certificationState = certificationInfo.getState();
        switch (certificationState) {
            case 0:
                // State 0 uses white text on the start drawable; states 1 to 3 share a grey
                // background with accent-coloured text and differ only in the label.
                startView.setTextColor(getResources().getColor(R.color.colorWhite));
                startView.setText("开始认证");
                startView.setBackground(getResources().getDrawable(R.drawable.bg_start_certification));
                break;
            case 1:
                startView.setTextColor(getResources().getColor(R.color.color_accent_pink));
                startView.setText("认证中");
                startView.setBackgroundColor(Color.parseColor("#efefef"));
                break;
            case 2:
                startView.setTextColor(getResources().getColor(R.color.color_accent_pink));
                startView.setText("认证成功");
                startView.setBackgroundColor(Color.parseColor("#efefef"));
                break;
            case 3:
                startView.setTextColor(getResources().getColor(R.color.color_accent_pink));
                startView.setText("认证失败");
                startView.setBackgroundColor(Color.parseColor("#efefef"));
                break;
        }
    }
}
