/*
 * Fetches one page of the current user's invitees with an HTTP GET and hands the parsed rows to
 * the view. When errorCode is "0", it first reports the total page count, then builds InviteMember
 * objects from result.result and passes them to notifyAdapter. Any other code, or a request
 * failure, goes to showMessage instead. onSuccess and onError both check mView first, so nothing
 * is delivered once no view is attached.
 */
package com.syrinor.app.view.invitememberlist;

import com.syrinor.app.bean.InviteMember;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteMemberListPresenter extends BasePresenterImpl<InviteMemberListContract.View> implements InviteMemberListContract.Presenter{

    @Override
    public void getList(OkHttpUtil okHttpUtil, int pageIndex, int pageSize) {

        // The query is built by concatenation: user id 42, page 2 and size 20 give
        // "user/getInviteesList?myUserId=42&pageIndex=2&pageSize=20" after AppUrls.url.
        okHttpUtil.get(AppUrls.url + "user/getInviteesList?myUserId=" + AppUser.getInstance().user.getId()+"&pageIndex="+pageIndex+"&pageSize="+pageSize, new OkHttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e("TAG", "onSuccess: "+response);
                if (mView != null){
                    JSONObject object = new JSONObject(response);
                    if (object.getString("errorCode").equals("0")) {

                        // showMaxpage runs before notifyAdapter, so the screen's page bound is
                        // already current when the rows arrive.
                        mView.showMaxpage(object.getJSONObject("result").getInt("totalPages"));

                        JSONArray array=object.getJSONObject("result").getJSONArray("result");
                        List<InviteMember> datas=new ArrayList<>();
                        for (int j = 0; j < array.length(); j++) {
                            InviteMember member = new InviteMember();
                            // Each field is read with getString, which throws JSONException for a
                            // missing key; onSuccess declares that exception rather than catching
                            // it.
                            member.setName(array.getJSONObject(j).getString("nickName"));
                            member.setTime(array.getJSONObject(j).getString("createTime"));
                            member.setMoney(array.getJSONObject(j).getString("refereeMoney"));
                            datas.add(member);
                        }

                        mView.notifyAdapter(datas);

                    }else {
                        mView.showMessage(object.getString("errorMsg"));
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (mView != null){
                    mView.showMessage(error);
                }

            }

            @Override
            public void onStart() {
            }
        });
    }

    @Override
    public void getList(OkHttpUtil okHttpUtil, String s) {

    }
}
