/*
 * Records a short front-camera video with CameraX for image certification, then hands the file to
 * the preview screen. Once camera and audio permissions are granted, openCamera is posted to the
 * viewfinder so it runs after the view has a measured size; it binds a preview and a video-capture
 * use case to this activity's lifecycle. A record tap creates a timestamped mp4 and starts both
 * the recording and a 15-second countdown. The countdown either ends the recording itself or,
 * after three ticks, lets the user stop it. Capture results reach the UI through a weakly held
 * Handler, and a saved file opens PreviewVideoActivity and finishes this screen.
 */
package com.syrinor.app.view.certificationVideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraX;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.camera.core.VideoCapture;
import androidx.camera.core.VideoCaptureConfig;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syrinor.app.R;
import com.syrinor.app.mvp.MVPBaseActivity;
import com.syrinor.app.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;

public class CertificationVideoActivity extends MVPBaseActivity<CertificationVideoContract.View, CertificationVideoPresenter>
        implements CertificationVideoContract.View, View.OnClickListener {

    private final static int REQUEST_CODE_PERMISSIONS = 10;
    /**
     * Both permissions are needed: camera for the preview and the capture, and audio because the
     * capture config records two audio channels.
     */
    private final static String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private TextureView viewFinder;
    private TextView contentText;
    private TextView recordButton;
    private TextView stopButton;
    private VideoCapture videoCapture;
    private boolean isRecording = false;
    private MyHandler mHandler = new MyHandler(this);
    private File file;
    /**
     * Seconds left in the current recording; recordVideo resets it to 15 and each countdown tick
     * lowers it by one, and the stop button checks it.
     */
    private int time = 15;
    private CountDownTimer mCountDownTimer;

    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep a finished
     * screen alive; messages are dropped once the activity is gone or finishing.
     */
    private static class MyHandler extends Handler {
        WeakReference<CertificationVideoActivity> mWeakReference;

        MyHandler(CertificationVideoActivity certificationVideoActivity) {
            mWeakReference = new WeakReference<>(certificationVideoActivity);
        }


        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                CertificationVideoActivity certificationVideoActivity = mWeakReference.get();
                if (certificationVideoActivity == null || certificationVideoActivity.isFinishing()) {
                    return;
                }
                doHandleMessage(msg, certificationVideoActivity);
            }
        }
    }

    /**
     * Message 1 returns the UI to the ready-to-record state and message 2 switches it to the
     * recording state; other codes are ignored. This class only ever sends code 1.
     */
    private static void doHandleMessage(@NonNull Message msg, CertificationVideoActivity certificationVideoActivity) {
        switch (msg.what) {
            case 1:
                certificationVideoActivity.showReRecordView();
                break;
            case 2:
                certificationVideoActivity.hideReRecordView();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_video);
        setTranslucentStatusBarPaddingAndTextColorDark(true);
        initView();
        // The preview rotation depends on the view's size, so it is recomputed on every layout
        // change.
        viewFinder.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            updateTransform();
        });
        if (allPermissionsGranted()) {
            // Posting delays openCamera until after layout, because it reads the viewfinder's
            // measured width and height, which are still zero during onCreate.
            viewFinder.post(this::openCamera);
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText("形象认证");
        viewFinder = findViewById(R.id.view_finder);
        contentText = findViewById(R.id.content);
        recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(this);
        stopButton = findViewById(R.id.stop_record);
        stopButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.record:
                // The file goes in the first external media directory, and naming it by the
                // current time in milliseconds gives each attempt a separate file.
                file = new File(getExternalMediaDirs()[0], System.currentTimeMillis() + ".mp4");
                recordVideo(file);
                break;
            case R.id.stop_record:
                // Stopping is ignored until the one-second timer has ticked at least three times:
                // time starts at 15 and must fall to 12 or below.
                if (time > 12) {
                    return;
                }
                stopRecord();
                break;
        }
    }

    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If either permission is refused the screen closes, because recording needs both.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                viewFinder.post(this::openCamera);
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    public void openCamera() {
        // The target resolution and aspect ratio follow the viewfinder's measured size; for
        // example, a 1080 by 1920 view requests a 1080:1920 preview.
        int width = viewFinder.getMeasuredWidth();
        int height = viewFinder.getMeasuredHeight();
        Size screen = new Size(width, height);
        Rational rational = new Rational(width, height);
        Log.d("sam", "Metrics: metrics.widthPixels " + width + "x " + "metrics.heightPixels " + height);
        PreviewConfig config = new PreviewConfig.Builder()
                .setTargetAspectRatio(rational)
                .setTargetResolution(screen)
                .setLensFacing(CameraX.LensFacing.FRONT)
                .build();
        Preview preview = new Preview(config);
        // For each new preview output, the TextureView is removed and added back at index 0, which
        // keeps it first in draw order beneath its siblings. It then receives the new
        // SurfaceTexture and the rotation is applied again.
        preview.setOnPreviewOutputUpdateListener(
                output -> {
                    ViewGroup parent = (ViewGroup) viewFinder.getParent();
                    parent.removeView(viewFinder);
                    parent.addView(viewFinder, 0);

                    viewFinder.setSurfaceTexture(output.getSurfaceTexture());
                    updateTransform();
                });
        // Recording is capped at 960 by 480 pixels, 1.2 Mbit/s video and 48 kHz stereo audio,
        // using the front camera to match the preview's lens.
        VideoCaptureConfig videoCaptureConfig = new VideoCaptureConfig.Builder()
                .setMaxResolution(new Size(960, 480))
                .setBitRate(1200000)
                .setAudioSampleRate(48000)
                .setAudioChannelCount(2)
                .setLensFacing(CameraX.LensFacing.FRONT)
                .build();
        videoCapture = new VideoCapture(videoCaptureConfig);
        // Binding to the activity lifecycle lets CameraX start and stop both use cases along with
        // the activity.
        CameraX.bindToLifecycle(this, preview, videoCapture);
    }

    public void recordVideo(File file) {
        // Resetting time before the timer is built makes its total length 15000 ms on every
        // attempt, even after an earlier attempt was stopped early.
        time = 15;
        hideReRecordView();

        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.d("sam_getcode", "[millisUntilFinished] is " + millisUntilFinished);
                // The label shows time + 1, so after the first tick time is 14 and the button
                // reads 15.
                time--;
                stopButton.setText("点击停止 " + (time + 1));
            }

            @Override
            public void onFinish() {
                Logger.d("sam_getcode", "[] is ");
                // When the countdown runs out, the recording stops on its own, which leads to
                // onVideoSaved or onError.
                stopRecord();
            }
        };
        mCountDownTimer.start();
        videoCapture.startRecording(
                file,
                new VideoCapture.OnVideoSavedListener() {
                    @Override
                    public void onVideoSaved(File file) {
                        Message message;
                        message = mHandler.obtainMessage(1);
                        mHandler.sendMessage(message);
                        Intent intent = new Intent(CertificationVideoActivity.this, PreviewVideoActivity.class);
                        intent.putExtra("path", file.getAbsolutePath());
                        startActivity(intent);
                        // Because this screen finishes here, the preview screen's re-record action
                        // has to start a new instance of this activity.
                        finish();
                    }

                    @Override
                    public void onError(
                            VideoCapture.VideoCaptureError videoCaptureError,
                            String message,
                            Throwable cause) {
                        // On failure the countdown is cancelled so its onFinish cannot call
                        // stopRecord on a recording that has already ended, and the record button
                        // is shown again.
                        mCountDownTimer.cancel();
                        Message message1 = mHandler.obtainMessage(1);
                        mHandler.sendMessage(message1);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The timer is null until the first recording starts; cancelling it stops pending ticks
        // from touching the views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void getQiniuVideo(String video) {

    }

    public void stopRecord() {
        // Cancelling the timer first keeps onFinish from calling this method a second time;
        // stopRecording then leads to the saved or error callback.
        mCountDownTimer.cancel();
        videoCapture.stopRecording();
    }

    /**
     * In the ready state the record button is visible, the stop button is hidden, and the prompt
     * asks the user to keep their face toward the screen.
     */
    private void showReRecordView() {
        recordButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        contentText.setText("请保持正脸对准屏幕");
        isRecording = false;
    }

    private void hideReRecordView() {
        // In the recording state the prompt asks the user to say the highlighted phrase aloud,
        // with its colours set through inline font tags.
        isRecording = true;
        recordButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        contentText.setText(Html.fromHtml("<font color = '#5C4247'>请大声说出“</font><font color = '#FF5B7D'>趣活动</font><font color = '#5C4247'>”三个字</font>"));
    }

    private void updateTransform() {
        Matrix matrix = new Matrix();
        float centerX = viewFinder.getWidth() / 2f;
        float centerY = viewFinder.getHeight() / 2f;
        int rotationDgr;
        // Rotating against the display rotation keeps the image upright; for example, with the
        // display at ROTATION_90 the matrix turns the texture by -90 degrees around the view's
        // centre.
        int rotation = viewFinder.getDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                rotationDgr = 0;
                break;
            case Surface.ROTATION_90:
                rotationDgr = 90;
                break;
            case Surface.ROTATION_180:
                rotationDgr = 180;
                break;
            case Surface.ROTATION_270:
                rotationDgr = 270;
                break;
            default:
                rotationDgr = 0;
                break;
        }
        matrix.postRotate((float) -rotationDgr, centerX, centerY);
        viewFinder.setTransform(matrix);
    }
}
