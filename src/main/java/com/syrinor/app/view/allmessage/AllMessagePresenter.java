/*
 * Fetches five kinds of paged message lists from the server and hands them to the view as bean
 * lists. Each method sends one request through the caller's OkHttpUtil and gives it a callback.
 * The callback shows a dialog on start. On success it checks the JSON envelope: when errorCode is
 * "0" it reports totalPages and turns the nested result.result array into beans; otherwise it
 * shows errorMsg. The callbacks then dismiss the dialog. The only state used is the inherited
 * mView, which the callbacks check for null before touching the view.
 */
package com.syrinor.app.view.allmessage;

import com.syrinor.app.bean.SquareBean;
import com.syrinor.app.bean.StateBean;
import com.syrinor.app.bean.SysBean;
import com.syrinor.app.mvp.BasePresenterImpl;
import com.syrinor.app.net.AppUrls;
import com.syrinor.app.owner.AppUser;
import com.syrinor.app.utils.Logger;
import com.syrinor.app.utils.OkHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter with no fields of its own; every method follows the same start, success and error
 * sequence, and only the endpoint, the JSON keys read and the view method that gets the list
 * differ.
 */
public class AllMessagePresenter extends BasePresenterImpl<AllMessageContract.View> implements AllMessageContract.Presenter {

    /**
     * Posts the caller's map to findAllUserOrder as given; unlike the other methods no page index
     * is added here, so any paging must already be in the map.
     */
    @Override
    public void getYuedan(final OkHttpUtil util, Map map) {
        util.post(AppUrls.url + "userOrder/findAllUserOrder", map, new OkHttpUtil.HttpCallback() {
            @Override
            public void onStart() {
                mView.showDialog();

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                // Logs the raw response before the view check, so it is logged even when the
                // result is then dropped.
                Logger.e("TAG", "onSuccess: " + response);
                // When mView is null the whole response is ignored, including the dialog
                // dismissal, so nothing is parsed for a view that is gone.
                if (mView != null) {
                    JSONObject jo = new JSONObject(response);
                    // Success is decided by the string form of errorCode; any other value takes
                    // the errorMsg branch.
                    if (jo.getString("errorCode").equals("0")) {
                        JSONObject jj=jo.getJSONObject("result");
                        // The page count reaches the view before the items are parsed, so it is
                        // already reported if a later getString throws; getInt throws
                        // JSONException when totalPages is missing.
                        int totalPages=jj.getInt("totalPages");
                        mView.showMaxpage(totalPages);
                        List<SquareBean> list = new ArrayList<>();
                        // The item array sits one level deeper, under result.result, beside
                        // totalPages.
                        JSONArray jsonArray = jo.getJSONObject("result").getJSONArray("result");
                        // Every key below is read with getString, which throws when a key is
                        // missing, so one incomplete item aborts the whole page: the exception
                        // leaves onSuccess and neither adapterNotify nor dissDialog runs.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SquareBean bean = new SquareBean();
                            JSONObject jo2 = jsonArray.getJSONObject(i);
                            String yaoqiu = jo2.getString("orderRequire");
                            String createtime = jo2.getString("orderTime");
                            String shijian = jo2.getString("time");
                            //约会内容
                            String neirong = jo2.getString("content");

                            //赏金
                            String shangjin = jo2.getString("price");
                            //地址
                            String adss = jo2.getString("position");

                            String createUserId = jo2.getString("createUserId");
                            String isMyApply = jo2.getString("isMyApply");

                            // Profile values such as height, photo and nickname come from the
                            // nested createUserInfo object, while isAnonymity, applyUserCount and
                            // dis are read from the order item itself.
                            JSONObject jsonObject2 = jo2.getJSONObject("createUserInfo");
                            //身高
                            String hight = jsonObject2.getString("height");
                            //头像
                            String head = jsonObject2.getString("photo");
                            //体重
                            String weight = jsonObject2.getString("weight");
                            //年龄
                            String age = jsonObject2.getString("age");
                            //是否加v
                            String shiming = jsonObject2.getString("isAuthStatus");
                            //昵称
                            String name = jsonObject2.getString("nickName");
                            String isNiming = jo2.getString("isAnonymity");

                            String memberType = jsonObject2.getString("memberType");

                            String howManyPeopleApply = jo2.getString("applyUserCount");

                            String dis = jo2.getString("dis");
                            String stateCode = jo2.getString("state");

                            ArrayList<String> urlList = new ArrayList<>();
                            // Each photoUrl is prefixed with AppUrls.img to form a full address;
                            // for example "a.jpg" becomes AppUrls.img + "a.jpg". An empty array
                            // gives an empty list.
                            JSONArray jsonArray1 = jo2.getJSONArray("userOrderPhoto");
                            for (int j2 = 0; j2 < jsonArray1.length(); j2++) {
                                JSONObject jsonObject = jsonArray1.getJSONObject(j2);
                                String string = jsonObject.getString("photoUrl");
                                String s = AppUrls.img + string;
                                urlList.add(s);
                            }


                            bean.setCreatetime(createtime);
                            bean.setIcon(head);
                            // Each suffix stays empty when its own value is empty, so info then
                            // shows only the age and whichever value is present.
                            String weightS = "";
                            String hightS = "";
                            if (!weight.equals("")) {
                                weightS = weight + "Kg";
                            }
                            if (!hight.equals("")) {
                                hightS = hight + "cm";
                            }
                            // The raw weight and height are stored as well, without the unit
                            // suffixes that only the info string carries.
                            bean.setWeight(weight);
                            bean.setHight(hight);
                            // Info is age, then weight, then height, with no separators. For
                            // example, age "25", weight "50" and height "165" give "25岁50Kg165cm".
                            String s = age + "岁" + weightS + hightS;
                            bean.setInfo(s);
                            // Content joins time and content with one space, for example "20:00"
                            // and "dinner" give "20:00 dinner", while time and biaoqian keep each
                            // part on its own.
                            bean.setContent(shijian + " " + neirong);
                            bean.setTime(shijian);
                            bean.setBiaoqian(neirong);
                            bean.setPhotos(urlList);
                            bean.setApplyUserCount(howManyPeopleApply);
                            bean.setPrice(shangjin);
                            bean.setIsMyApply(isMyApply);
                            bean.setMember(memberType);
                            bean.setAddress(adss);
                            // The id stored here is the creator's user id taken from createUserId.
                            bean.setId(createUserId);
                            bean.setStateCode(stateCode);
                            bean.setShiming(shiming);
                            bean.setDis(dis);
                            // Only the exact string "1" hides the poster's nickname behind the
                            // fixed anonymous label; any other value, including "0" or "", keeps
                            // the real nickname. The photo, age and other profile values are set
                            // either way.
                            if (isNiming.equals("1")) {
                                bean.setNickname( "匿名用户");
                            } else {
                                bean.setNickname(name);
                            }
                            bean.setYaoqiu(yaoqiu);
                            list.add(bean);
                        }
                        // The whole page goes to the view in one call; an empty array still calls
                        // adapterNotify with an empty list.
                        mView.adapterNotify(list);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                    // Runs on both the success and the errorMsg branch, so the dialog closes
                    // whichever way the server answers.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String e) {
                // Transport failures show the error text and close the dialog, and nothing is
                // passed to adapterNotify.
                if (mView != null) {
                    mView.showMessage(e);
                    mView.dissDialog();
                }
            }
        });
    }

    /**
     * Gets one page of order state notices for the current user; the user id is read from AppUser
     * when the call is made and is joined into the query string with the page index.
     */
    @Override
    public void getState(final OkHttpUtil http, int index) {
        http.get(AppUrls.url + "userOrder/findAllUserOrderState?userId=" + AppUser.getInstance().user.getId() + "&pageIndex=" + index, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }

            }

            @Override
            public void onSuccess(String e) throws JSONException {
                // Unlike the other callbacks, parsing and list building here run even when mView
                // is null; only the individual view calls are guarded.
                JSONObject jo = new JSONObject(e);
                if (jo.getString("errorCode").equals("0")) {
                    if (mView != null) {
                        // Page count is reported only while a view is attached, before the items
                        // are read.
                        JSONObject jj=jo.getJSONObject("result");
                        int totalPages=jj.getInt("totalPages");
                        mView.showMaxpage(totalPages);
                    }
                    JSONArray jsonArray = jo.getJSONObject("result").getJSONArray("result");
                    List<StateBean> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo2 = jsonArray.getJSONObject(i);
                        String c = jo2.getString("content");
                        String time = jo2.getString("createTime");
                        // Nickname, photo, sex and memberType come from the nested createUserInfo
                        // object; content, createTime, dis and orderId come from the item itself.
                        JSONObject jsonObject2 = jo2.getJSONObject("createUserInfo");
                        String name = jsonObject2.getString("nickName");
                        String icon = jsonObject2.getString("photo");
                        String juli = jo2.getString("dis");
                        // Each bean's id is the item's orderId.
                        String id = jo2.getString("orderId");
                        String xingbie = jsonObject2.getString("sex");
                        String isme1 = jsonObject2.getString("memberType");
                        StateBean stateBean = new StateBean();
                        stateBean.setMemberType(isme1);
                        stateBean.setDis(juli);
                        stateBean.setSex(xingbie);
                        stateBean.setIcon(icon);
                        stateBean.setId(id);
                        stateBean.setName(name);
                        stateBean.setContent(c);
                        stateBean.setTime(time);
                        list.add(stateBean);
                    }
                    // The list is delivered through notifyState, the same view method that
                    // getShouyi uses.
                    if (mView != null) {
                        mView.notifyState(list);
                    }
                } else {
                    if (mView != null) {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                }

                // Dismissed after either branch, as long as no JSON read above has thrown.
                if (mView != null) {
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String e) {
                // Network or request errors show their text and close the dialog.
                if (mView != null) {
                    mView.showMessage(e);
                    mView.dissDialog();
                }
            }
        });
    }

    /**
     * Gets one page of entries from findAllUserIncome for the current user, keyed by the AppUser
     * id and the page index.
     */
    @Override
    public void getShouyi(OkHttpUtil http, int index) {
        http.get(AppUrls.url + "userOrder/findAllUserIncome?userId=" + AppUser.getInstance().user.getId() + "&pageIndex=" + index, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }

            }

            @Override
            public void onSuccess(String e) throws JSONException {
                // A response that arrives with no view attached is dropped without parsing.
                if (mView != null) {
                    JSONObject jo = new JSONObject(e);
                    if (jo.getString("errorCode").equals("0")) {
                        JSONObject jj=jo.getJSONObject("result");
                        int totalPages=jj.getInt("totalPages");
                        mView.showMaxpage(totalPages);
                        JSONArray jsonArray = jo.getJSONObject("result").getJSONArray("result");
                        List<StateBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo2 = jsonArray.getJSONObject(i);
                            String c = jo2.getString("content");
                            String time = jo2.getString("createTime");
                            JSONObject jsonObject2 = jo2.getJSONObject("createUserInfo");
                            String name = jsonObject2.getString("nickName");
                            String icon = jsonObject2.getString("photo");
                            // The entry's price is passed to setDis, so the view reads it from the
                            // same field that getState fills with the dis value.
                            String price = jo2.getString("price");
                            StateBean stateBean = new StateBean();
                            // Only dis, icon, name, content and time are set here; the id, sex and
                            // memberType fields used by getState stay unset.
                            stateBean.setDis(price);
                            stateBean.setIcon(icon);
                            stateBean.setName(name);
                            stateBean.setContent(c);
                            stateBean.setTime(time);
                            list.add(stateBean);
                        }

                        // Uses notifyState like getState, so the view receives both lists through
                        // the same method.
                        mView.notifyState(list);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                    // Closes the dialog after either branch of the errorCode check.
                    mView.dissDialog();

                }

            }

            @Override
            public void onError(String e) {
                // Shows the error text and closes the dialog when the request fails.
                if (mView != null) {
                    mView.showMessage(e);
                    mView.dissDialog();
                }
            }
        });
    }

    /**
     * Gets one page of system messages; unlike the other GET requests this URL carries no user id,
     * only the page index.
     */
    @Override
    public void getSys(OkHttpUtil http, int index) {
        http.get(AppUrls.url + "sysMessage/findSysMessage?&pageIndex=" + index, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }

            }

            @Override
            public void onSuccess(String e) throws JSONException {
                // Nothing is parsed or shown if the view is gone when the response arrives.
                if (mView != null) {
                    JSONObject jo = new JSONObject(e);
                    if (jo.getString("errorCode").equals("0")) {
                        JSONObject jj=jo.getJSONObject("result");
                        int totalPages=jj.getInt("totalPages");
                        mView.showMaxpage(totalPages);

                        JSONArray jsonArray = jo.getJSONObject("result").getJSONArray("result");
                        List<SysBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each message takes its body from text, its time from updateTime and
                            // its title from title, all read with getString, so a missing key
                            // aborts the page.
                            JSONObject jo2 = jsonArray.getJSONObject(i);
                            String c = jo2.getString("text");
                            String time = jo2.getString("updateTime");
                            String title = jo2.getString("title");
                            SysBean stateBean = new SysBean();
                            stateBean.setContent(c);
                            stateBean.setTime(time);
                            stateBean.setTitle(title);
                            list.add(stateBean);
                        }
                        // System messages go to notifySys as SysBean items, separate from the
                        // StateBean lists.
                        mView.notifySys(list);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                    // Closes the dialog after either the list or the errorMsg is shown.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String e) {
                // On failure the error text is shown and the dialog closed.
                if (mView != null) {
                    mView.showMessage(e);
                    mView.dissDialog();
                }
            }
        });
    }

    /**
     * Gets one page of comment notices for the current user, keyed by the AppUser id and the page
     * index.
     */
    @Override
    public void getComment(OkHttpUtil http, int index) {
        http.get(AppUrls.url + "userOrder/getUserOrderCommentNotice?userId=" + AppUser.getInstance().user.getId() + "&pageIndex=" + index, new OkHttpUtil.HttpCallback() {

            @Override
            public void onStart() {
                if (mView != null) {
                    mView.showDialog();
                }

            }

            @Override
            public void onSuccess(String e) throws JSONException {
                // The view check comes before parsing, so a response for a detached view is
                // dropped.
                if (mView != null) {
                    JSONObject jo = new JSONObject(e);
                    if (jo.getString("errorCode").equals("0")) {
                        JSONObject jj=jo.getJSONObject("result");
                        int totalPages=jj.getInt("totalPages");
                        mView.showMaxpage(totalPages);

                        JSONArray jsonArray = jo.getJSONObject("result").getJSONArray("result");
                        List<StateBean> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Content and createTime come from the item; nickname and photo come
                            // from its createUserInfo object.
                            JSONObject jo2 = jsonArray.getJSONObject(i);
                            String c = jo2.getString("content");
                            String time = jo2.getString("createTime");
                            JSONObject jsonObject2 = jo2.getJSONObject("createUserInfo");
                            String name = jsonObject2.getString("nickName");
                            String icon = jsonObject2.getString("photo");
                            String orderId = jo2.getString("id");
                            // Only icon, name, content and time are set on these beans.
                            StateBean stateBean = new StateBean();
                            stateBean.setIcon(icon);
                            stateBean.setName(name);
                            stateBean.setContent(c);
                            stateBean.setTime(time);
                            list.add(stateBean);
                        }
                        // Comment notices go to CommentSuccess rather than notifyState, although
                        // they use the same bean type.
                        mView.CommentSuccess(list);
                    } else {
                        mView.showMessage(jo.getString("errorMsg"));
                    }
                    // Closes the dialog after either branch.
                    mView.dissDialog();
                }
            }

            @Override
            public void onError(String e) {
                // Failures show the error text and close the dialog.
                if (mView != null) {
                    mView.showMessage(e);
                    mView.dissDialog();
                }
            }
        });
    }
}
