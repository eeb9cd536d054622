/*
 * Loads the current user's certification info with a GET request keyed by user id. It passes the
 * parsed result to the view, or shows the server's error message as a toast.
 */
package com.syrinor.app.view.certification;

import com.syrinor.app.bean.CertificationInfo;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationPresenter extends BasePresenterImpl<CertificationContract.View>
        implements CertificationContract.Presenter {

    @Override
    public void getCertificationInfo(OkHttpUtil okHttpUtil) {
        okHttpUtil.get(AppUrls.url + "user/getCertificationInfo?userId=" + AppUser.getInstance().user.getId(), new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // If the view has detached, the response is dropped, so a callback that arrives
                // after the screen closes touches no UI.
                if (mView == null) return;
                Logger.e("TAG", "onSuccess: " + result);
                JSONObject jsonObject = new JSONObject(result);
                // Success is the string "0" in errorCode; the result field is then parsed into a
                // CertificationInfo, and a malformed body throws JSONException out of this
                // callback.
                if (jsonObject.getString("errorCode").equals("0")) {
                    CertificationInfo certificationInfo = CertificationInfo.parseInstance(jsonObject.getString("result"));
                    mView.onGetInfo(certificationInfo);
                } else {
                    mView.showToast(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(String error) {
                if (mView == null) return;
                mView.showToast(error);
            }
        });
    }
}
