/*
 * Asks the server for a URL tied to a toast type, opens it in the web screen and then closes
 * itself. onCreate shows the welcome layout, then calls initData so the subclass sets type, and
 * only then sends the request, because the query string is built from type at that moment; a
 * subclass that leaves it unset sends the text "null". When errorCode is "0", the result's url is
 * opened with the header bar hidden; any other code or a request error just finishes.
 */
package com.syrinor.app.view.umengToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syrinor.app.R;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;
import com.syrinor.app.utils.WebCommuntityActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UmengBaseActivity extends AppCompatActivity {

    /**
     * Kept so the callback can build the Intent, because inside the anonymous callback this refers
     * to the callback, not the activity.
     */
    private Activity mActivity;
    protected String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mActivity =this;
        initData();
        getUrl();
    }
    protected abstract void initData();
    private void getUrl(){
        OkHttpUtil okHttpUtil = new OkHttpUtil(this);
        String url = AppUrls.url+"user/getUmengToastInfo?toastType="+type;
        okHttpUtil.get(url, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) throws JSONException {
                Logger.e("获取标签", "==========" + json);
                JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("errorCode").equals("0")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            String url = jsonObject1.getString("url");
                            Intent intent = new Intent(mActivity, WebCommuntityActivity.class);
                            intent.putExtra("INTENT_EXTRA_URL",url);
                            intent.putExtra("SHOW_HEADER_BAR",false);
                            startActivity(intent);
                            // Finishes in both branches, so this screen never stays under the web
                            // page. On a network error it closes as well.
                            finish();

                        }else {
                            finish();
                        }


            }

            @Override
            public void onError(String error) {
                finish();

            }
        });
    }
}
