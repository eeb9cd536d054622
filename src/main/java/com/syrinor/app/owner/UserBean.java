/*
 * Holds one user's data as strings, numbers and string lists. A bean is filled only by
 * parseInstance from a JSON object, or from a Parcel written by writeToParcel, because both
 * constructors are private. parseInstance maps each key to a field through the str, strings and
 * ids helpers, so absent or null values become "", 0 or an empty list. Getters return the stored
 * values, except getPhoto, which prefixes AppUrls.img at call time. The Parcel constructor and
 * writeToParcel move the same fields in the same order, so a bean survives being passed as an
 * Intent extra.
 */
package com.syrinor.app.owner;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrinor.app.net.AppUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user as the server describes it: the signed-in user (login, refresh and update answers) or
 * another user's profile (user/getUserInfo). Built by parseInstance; passed between screens as a
 * Parcelable extra.
 */
public class UserBean implements Parcelable {

    /**
     * After parseInstance, none of these String fields is null. A bean rebuilt from a Parcel keeps
     * exactly what was written.
     */
    private String id;
    private String userName;
    private String password;
    private String payPassword;
    private String phone;
    private String nickName;
    private String photo;
    private String sex;
    private String age;
    private String birthday;
    private String height;
    private String weight;
    private String qq;
    private String weixin;
    private String dis;
    private String state;
    private String updateTime;
    //会员类型 "0"、"3" 为非会员
    private String memberType;
    private String memberLevel;
    private int certificationState;
    private String isAuthStatus;
    private String umengType;
    private String deviceToken;
    private String isSameSex;
    private String dateRecordShow;
    private String isFollow;
    private String contactPermission;
    private int freeContactTimes;
    private double money;
    private double refereeMoney;
    private String brokerage;
    private int agentLevel;
    private String photoMoney;
    private String photoPermission;
    private List<String> photoUrls;
    private List<String> contactUserUrls;
    //标签 id
    private List<String> voiceList;
    private List<String> styleList;
    private List<String> emotionState;
    private List<String> dateContentList;
    private List<String> dateConditionList;

    /**
     * Private, so new beans come only from parseInstance or from CREATOR.
     */
    private UserBean() {
    }

    public String getId() {
        return id;
    }

    /**
     * The same user id as getId; the profile screens name it this way.
     */
    public String getId2() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Only password, payPassword and phone have setters. Every other field changes only when a new
     * bean is parsed.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * "1" once a pay password is set, "0" or "" before.
     */
    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * The avatar as a full address (AppUrls.img + the stored path).
     */
    public String getPhoto() {
        return AppUrls.img + photo;
    }

    /**
     * The avatar path as the server sent it, without the host.
     */
    public String getPhotoTrue() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getDis() {
        return dis;
    }

    public String getState() {
        return state;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getMemberType() {
        return memberType;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    /**
     * Member types "0" and "3" are ordinary users, every other type is a member, as the lists
     * show it.
     */
    public boolean isVip() {
        // On a parsed bean, memberType comes from str, so it is never null, and "" is treated like
        // "0" and "3". For example, "5" gives true, while "3" or "" gives false.
        return !memberType.equals("0") && !memberType.equals("3") && !memberType.equals("");
    }

    public int getCertificationState() {
        return certificationState;
    }

    public String getIsAuthStatus() {
        return isAuthStatus;
    }

    public String getUmengType() {
        return umengType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getIsSameSex() {
        return isSameSex;
    }

    public String getDateRecordShow() {
        return dateRecordShow;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getContactPermission() {
        return contactPermission;
    }

    public int getFreeContactTimes() {
        return freeContactTimes;
    }

    public double getMoney() {
        return money;
    }

    public double getRefereeMoney() {
        return refereeMoney;
    }

    public String getBrokerage() {
        return brokerage;
    }

    public int getAgentLevel() {
        return agentLevel;
    }

    public String getPhotoMoney() {
        return photoMoney;
    }

    /**
     * "1" when the user's album is open to others, "0" otherwise.
     */
    public String getPhotoPermission() {
        return photoPermission;
    }

    /**
     * Paths of the user's trace photos, without the host.
     */
    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    /**
     * Paths of the photos of the questions about this user, without the host.
     */
    public List<String> getContactUserUrls() {
        return contactUserUrls;
    }

    public List<String> getVoiceList() {
        return voiceList;
    }

    public List<String> getStyleList() {
        return styleList;
    }

    public List<String> getEmotionState() {
        return emotionState;
    }

    public List<String> getDateContentList() {
        return dateContentList;
    }

    public List<String> getDateConditionList() {
        return dateConditionList;
    }

    /**
     * Reads the user object (the "result" of the answer). Text fields that are missing or null
     * become "", numbers 0, lists empty. The five tag lists hold objects {id, value}; only the ids
     * are kept.
     */
    public static UserBean parseInstance(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        UserBean bean = new UserBean();
        bean.id = str(o, "id");
        bean.userName = str(o, "userName");
        bean.password = str(o, "password");
        bean.payPassword = str(o, "payPassword");
        bean.phone = str(o, "phone");
        bean.nickName = str(o, "nickName");
        bean.photo = str(o, "photo");
        bean.sex = str(o, "sex");
        bean.age = str(o, "age");
        bean.birthday = str(o, "birthday");
        bean.height = str(o, "height");
        bean.weight = str(o, "weight");
        bean.qq = str(o, "qq");
        bean.weixin = str(o, "weixin");
        bean.dis = str(o, "dis");
        bean.state = str(o, "state");
        bean.updateTime = str(o, "updateTime");
        bean.memberType = str(o, "memberType");
        bean.memberLevel = str(o, "memberLevel");
        // optInt returns 0 when the key is missing or its value cannot be read as a number. A
        // numeric string such as "2" still gives 2.
        bean.certificationState = o.optInt("certificationState", 0);
        bean.isAuthStatus = str(o, "isAuthStatus");
        bean.umengType = str(o, "umengType");
        bean.deviceToken = str(o, "deviceToken");
        bean.isSameSex = str(o, "isSameSex");
        bean.dateRecordShow = str(o, "dateRecordShow");
        bean.isFollow = str(o, "isFollow");
        bean.contactPermission = str(o, "contactPermission");
        bean.freeContactTimes = o.optInt("freeContactTimes", 0);
        // money and refereeMoney fall back to 0.0 in the same way.
        bean.money = o.optDouble("money", 0);
        bean.refereeMoney = o.optDouble("refereeMoney", 0);
        bean.brokerage = str(o, "brokerage");
        // Unlike the other text fields, a missing or null brokerage becomes "0" rather than "".
        if (bean.brokerage.equals("")) {
            bean.brokerage = "0";
        }
        bean.agentLevel = o.optInt("agentLevel", 0);
        bean.photoMoney = str(o, "photoMoney");
        bean.photoPermission = str(o, "photoPermission");
        // optJSONArray gives null when the key is absent or its value is not an array. strings and
        // ids turn that null into an empty list.
        bean.photoUrls = strings(o.optJSONArray("photoUrls"));
        bean.contactUserUrls = strings(o.optJSONArray("contactUserUrls"));
        bean.voiceList = ids(o.optJSONArray("voiceList"));
        bean.styleList = ids(o.optJSONArray("styleList"));
        bean.emotionState = ids(o.optJSONArray("emotionState"));
        bean.dateContentList = ids(o.optJSONArray("dateContentList"));
        bean.dateConditionList = ids(o.optJSONArray("dateConditionList"));
        return bean;
    }

    private static String str(JSONObject o, String key) {
        // isNull is true both for a missing key and for a JSON null. Checking it first matters,
        // because optString would turn a JSON null into the text "null".
        if (o.isNull(key)) {
            return "";
        }
        // Non-string values come back as their text; for example, the number 25 gives "25".
        return o.optString(key, "");
    }

    /**
     * Copies each array element as text. A null array gives an empty list, never null.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Each element that is an object contributes its "id" value, and any other element is kept as
     * its own text. For example, [{"id":"7","value":"x"}, "9"] gives ["7", "9"]. An object without
     * an id gives "".
     */
    private static List<String> ids(JSONArray array) {
        List<String> ids = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                ids.add(item != null ? item.optString("id") : array.optString(i));
            }
        }
        return ids;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data is positional,
     * so adding, removing or reordering a field in one method and not the other shifts every later
     * value.
     */
    private UserBean(Parcel in) {
        id = in.readString();
        userName = in.readString();
        password = in.readString();
        payPassword = in.readString();
        phone = in.readString();
        nickName = in.readString();
        photo = in.readString();
        sex = in.readString();
        age = in.readString();
        birthday = in.readString();
        height = in.readString();
        weight = in.readString();
        qq = in.readString();
        weixin = in.readString();
        dis = in.readString();
        state = in.readString();
        updateTime = in.readString();
        memberType = in.readString();
        memberLevel = in.readString();
        certificationState = in.readInt();
        isAuthStatus = in.readString();
        umengType = in.readString();
        deviceToken = in.readString();
        isSameSex = in.readString();
        dateRecordShow = in.readString();
        isFollow = in.readString();
        contactPermission = in.readString();
        freeContactTimes = in.readInt();
        money = in.readDouble();
        refereeMoney = in.readDouble();
        brokerage = in.readString();
        agentLevel = in.readInt();
        photoMoney = in.readString();
        photoPermission = in.readString();
        // createStringArrayList returns null if a null list was written. Lists that come from
        // parseInstance are never null.
        photoUrls = in.createStringArrayList();
        contactUserUrls = in.createStringArrayList();
        voiceList = in.createStringArrayList();
        styleList = in.createStringArrayList();
        emotionState = in.createStringArrayList();
        dateContentList = in.createStringArrayList();
        dateConditionList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(payPassword);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(photo);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(birthday);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(qq);
        dest.writeString(weixin);
        dest.writeString(dis);
        dest.writeString(state);
        dest.writeString(updateTime);
        dest.writeString(memberType);
        dest.writeString(memberLevel);
        dest.writeInt(certificationState);
        dest.writeString(isAuthStatus);
        dest.writeString(umengType);
        dest.writeString(deviceToken);
        dest.writeString(isSameSex);
        dest.writeString(dateRecordShow);
        dest.writeString(isFollow);
        dest.writeString(contactPermission);
        dest.writeInt(freeContactTimes);
        dest.writeDouble(money);
        dest.writeDouble(refereeMoney);
        dest.writeString(brokerage);
        dest.writeInt(agentLevel);
        dest.writeString(photoMoney);
        dest.writeString(photoPermission);
        dest.writeStringList(photoUrls);
        dest.writeStringList(contactUserUrls);
        dest.writeStringList(voiceList);
        dest.writeStringList(styleList);
        dest.writeStringList(emotionState);
        dest.writeStringList(dateContentList);
        dest.writeStringList(dateConditionList);
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field. The framework calls createFromParcel
     * to rebuild a bean, for example from an Intent extra, and newArray to make typed arrays.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };
}
