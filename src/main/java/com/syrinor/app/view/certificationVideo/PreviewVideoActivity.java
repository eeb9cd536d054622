/*
 * Plays back the recorded file whose path arrives in the path extra, and lets the user either
 * record again or submit it. Submitting passes the path to the presenter's upload flow. The screen
 * finishes itself once the presenter reports, through getQiniuVideo, that the server accepted the
 * video.
 */
package com.syrinor.app.view.certificationVideo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;

public class PreviewVideoActivity extends MVPBaseActivity<CertificationVideoContract.View, CertificationVideoPresenter>
        implements CertificationVideoContract.View, View.OnClickListener {

    private VideoView videoView;
    private View commitView;
    private View recordView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        path = getIntent().getStringExtra("path");
        initView();
    }

    /**
     * The back action is swallowed, so the user can leave only by re-recording or through a
     * successful submission.
     */
    @Override
    public void onBackPressed() {

    }

    private void initView() {
        recordView = findViewById(R.id.re_record);
        commitView = findViewById(R.id.submit);
        recordView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        videoView = findViewById(R.id.videoView);
        Uri uri = Uri.parse(path);
        videoView.setVideoURI(uri);
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_record:
                // The recording screen finished itself after saving, so a new instance is started
                // before this one closes.
                Intent intent = new Intent(PreviewVideoActivity.this, CertificationVideoActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.submit:
                mPresenter.UploadVideo2Qiniu(path, okHttpUtil);
                break;
        }
    }

    @Override
    public void getQiniuVideo(String video) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Suspending the VideoView on destroy releases the player resources held for the local
        // file.
        if (videoView != null) videoView.suspend();
    }
}
