/*
 * Turns one user entry of a JSON list into a bean for display and, as a side effect, refreshes the
 * chat contact store with that user's avatar and nickname. parseInstance reads every key first, so
 * a missing key throws JSONException before the contact update or any setter runs. It then fills
 * the bean through the setters. setPhoto prefixes AppUrls.img, and getState and getDis adjust the
 * stored values when they are read.
 */
package com.syrinor.app.bean;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.syrinor.app.chat.DemoHelper;
import com.syrinor.app.net.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeBean {
	/**
	 * 附近照片墙返回
	 */

	private String photo;
	private String age;
	private String nickname;
	private String dis;
	private String weight;
	private String height;
	private String sex;
	private String id;
	//会员类型
	private String memberType;
	private String updateTime;
	private String time;
	//状态值
	private String state;
	/**
	 * True only when the server's istop field is exactly "1".
	 */
	private boolean isTop;
    //获取认证状态
	private int certificationState;
	public int getCertificationState() {
		return certificationState;
	}

	public void setCertificationState(int certificationState) {
		this.certificationState = certificationState;
	}
	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getDis() {
		// Trims surrounding whitespace on every read. dis must have been set first, because
		// calling trim on a null field throws NullPointerException.
		return dis.trim();
	}
	public void setDis(String dis) {
		this.dis = dis;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getState() {
		//状态 2、3 按 0 处理
		if(state.equals("2")||state.equals("3")){
			state="0";
		}
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		// Stores AppUrls.img plus the bare value, the same URL form that parseInstance gives the
		// chat contact avatar.
		this.photo = AppUrls.img + photo;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public static HomeBean parseInstance(JSONObject jsonObject)
			throws JSONException {
		HomeBean bean = new HomeBean();
		String age = jsonObject.getString("age");
		String photo = jsonObject.getString("photo");
		String dis = jsonObject.getString("dis");
		String weight = jsonObject.getString("weight");
		String state = jsonObject.getString("state");
		String nickName = jsonObject.getString("nickName");
		String height = jsonObject.getString("height");
		String sex = jsonObject.getString("sex");
		String id = jsonObject.getString("id");
		String memberType = jsonObject.getString("memberType");
		String userName = jsonObject.getString("userName");
		String updateTime = jsonObject.getString("updateTime");
		String istop=jsonObject.getString("istop");
		//获取认证状态
		int certificationState=jsonObject.getInt("certificationState");

		//更新联系人
		if(userName == null || !userName.equals(EMClient.getInstance().getCurrentUser())) {
			EaseUser user = DemoHelper.getInstance().getContactList().get(userName);
			// The robot list may be null, so it is consulted only when present.
			if (user == null && DemoHelper.getInstance().getRobotList() != null) {
				user = DemoHelper.getInstance().getRobotList().get(userName);
			}

			if (user == null) {
				user = new EaseUser(userName);
			}
			user.setAvatar(AppUrls.img + photo);
			user.setNickname(nickName);
			DemoHelper.getInstance().saveContact(user);
		}

		bean.setAge(age);

		bean.setDis(dis);
		bean.setHeight(height);
		bean.setNickname(nickName);
		bean.setPhoto(photo);
		bean.setSex(sex);
		bean.setWeight(weight);
		bean.setState(state);
		bean.setId(id);
		bean.setMemberType(memberType);
        bean.setUpdateTime(updateTime);

		// For example, istop "1" gives true, while "0", "" or any other value gives false.
		bean.setTop(istop.equals("1")?true:false);
		bean.setCertificationState(certificationState);
		return bean;
	}

}
