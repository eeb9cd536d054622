/*
 * Reports the stored location to the server, checks for an app update and downloads the update APK
 * with progress, passing results to the view in the MVP pattern. sysVersion saves the download URL
 * in mApkUrl, and downloadApk reads it later, so an update check must succeed before a download
 * starts. The download fetches the response on an IO thread, sends its length to the view on the
 * main thread, then writes the body to a cache file on IO, sending each running byte count back to
 * the main thread. The file goes to the view once the count reaches the known length.
 */
package com.syrinor.app.view.main;

import com.syrinor.app.MyApplication;
import com.syrinor.app.bean.AppUpdateBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.SharedPrefsUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter extends BasePresenterImpl<MainContract.View> implements MainContract.Presenter {

    /**
     * Set by a successful update check; the download request uses it as its URL, so it stays empty
     * until one succeeds.
     */
    private String mApkUrl = "";
    /**
     * Set by writeFile and read by the subscriber callbacks to hand the finished file to the view.
     */
    private File mApkFile;

    @Override
    public void sendAdd(OkHttpUtil okHttpUtil) {
        Logger.e("地址", "sendAdd: "+ AppUrls.url+"user/updateUserLocation?userId="+ AppUser.getInstance().user.getId()
                +"&lat="+SharedPrefsUtils.gotParam("latitude","")+"&lng="+SharedPrefsUtils.gotParam("longitude",""));
        // Each location value comes from shared preferences with an empty default, so a missing
        // value is sent as an empty parameter rather than failing.
        okHttpUtil.get(AppUrls.url+"user/updateUserLocation?userId="+ AppUser.getInstance().user.getId()
                +"&lat="+SharedPrefsUtils.gotParam("latitude","")+"&lng="+SharedPrefsUtils.gotParam("longitude","")
                +"&province="+SharedPrefsUtils.gotParam("province","")+"&city="+SharedPrefsUtils.gotParam("city","")+"&area="+SharedPrefsUtils.gotParam("area",""), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {

                Logger.e("TAG", "onSuccesdaswerwerdasdss: "+result );


            }

            @Override
            public void onError(String errMsg) {

            }
        });
    }

    @Override
    public void sysVersion(OkHttpUtil okHttpUtil) {
        // With no attached view there is nobody to report to, so the request is skipped.
        if (mView == null) {
            return;
        }
        okHttpUtil.get(AppUrls.url + "user/getAppUpdate?deviceType=Android", new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("leonUpdate", result);
                JSONObject json = new JSONObject(result);
                // Only errorCode "0" counts as a valid update; any other code is ignored and the
                // view gets no callback.
                if (json.getString("errorCode").equals("0")) {
                    AppUpdateBean appUpdateBean = AppUpdateBean.parseInstance(json.getString("result"));
                    String updateInfo = appUpdateBean.getUpdateLog();
                    String version = appUpdateBean.getVersion();
                    // isNecessary equal to 1 marks a forced update; any other value makes it
                    // optional.
                    boolean forceUpdate = appUpdateBean.getIsNecessary() == 1;
                    mApkUrl = appUpdateBean.getUpdateUrl();
                    mView.update(updateInfo, version, forceUpdate);
                }
            }

            @Override
            public void onError(String errMsg) {
                if (mView != null) {
                    // On failure the error message goes in the update-log slot and "-1.0" in the
                    // version slot.
                    mView.update(errMsg, "-1.0", false);
                }
            }
        });
    }

    /**
     * Runs the request synchronously inside subscribe and emits the single Response; it has to be
     * subscribed on a background thread.
     */
    private Observable<Response> getRemoteFileLength(final OkHttpClient client) {
        return Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                Request request = new Request.Builder()
                        .get()
                        .url(mApkUrl)
                        .build();
                emitter.onNext(client.newCall(request).execute());
            }
        });
    }

    private Observable<Integer> writeFile(final Response response) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                File cacheDir = MyApplication.getApplication().getCacheDir();
                // Always the same file name in the cache directory, so any earlier download is
                // deleted first.
                mApkFile = new File(cacheDir, "upgrade.apk");
                if (mApkFile.exists()) {
                    mApkFile.delete();
                }
                FileOutputStream outputStream = new FileOutputStream(mApkFile);
                InputStream inputStream = response.body().byteStream();
                byte[] buffer = new byte[1024];
                int len;
                int count = 0;
                try {
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        outputStream.flush();
                        count += len;
                        // Emits the running total, not the chunk size. For example, 2500 bytes
                        // read in 1024-byte chunks give 1024, 2048, 2500.
                        emitter.onNext(count);
                    }
                } finally {
                    // Runs even if a read or write throws, so the response and file stream are
                    // released before the error reaches the subscriber.
                    response.close();
                    outputStream.close();
                }
                emitter.onComplete();
            }
        });
    }

    private void downloadWithProgress(OkHttpUtil okHttpUtil) {
        OkHttpClient client = okHttpUtil.getClient();
        // A one-element array lets the anonymous callbacks write the length and later read it
        // back.
        final int[] max = {0};
        mCompositeDisposable.add(getRemoteFileLength(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        if (response.isSuccessful()) {
                            // contentLength() is -1 when the server sends no length, and the cast
                            // to int is only exact for files under 2 GB.
                            max[0] = response.body() != null ? (int) response.body().contentLength() : 0;
                            Logger.e("leonUpdate", String.valueOf(max[0]));
                            mView.setDownloadMax(max[0]);
                        }
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Response, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Response response) throws Exception {
                        // A failed response is closed here, because writeFile, which would
                        // otherwise close it, is never reached.
                        if (!response.isSuccessful()) {
                            response.close();
                            return Observable.error(new IOException("HTTP " + response.code()));
                        }
                        return writeFile(response);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Logger.d("leonUpdate", integer.toString());
                        mView.updateDownloadProgress(integer);
                        // The file is handed over when the running count equals the length. With a
                        // length of 2500, that happens on the emission of 2500.
                        if (max[0] == integer && mApkFile != null) {
                            mView.apkDownloaded(mApkFile);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d("leonUpdate", "error");
                        if (mView != null) {
                            mView.downloadFailed();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.d("leonUpdate", "complete");
                        // A length of -1 never equals a byte count, so in that case the file is
                        // handed over here at completion instead.
                        if (max[0] < 0 && mApkFile != null) {
                            mView.apkDownloaded(mApkFile);
                        }
                    }
                }));
    }

    @Override
    public void downloadApk(OkHttpUtil okHttpUtil) {
        downloadWithProgress(okHttpUtil);
    }
}
