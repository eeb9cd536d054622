/*
 * Converts one account record from JSON, holding time, amount and type code, into a bean for a
 * transaction list. Along the way it turns the type code into a fixed display label and gives the
 * amount an explicit sign. parseInstance is the only code that derives values; the accessors just
 * store them.
 */
package com.syrinor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyDetailBean {

	private String time;
	private String typeCode;
	private String typeContent;
	private String price;
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getTypeContent() {
		return typeContent;
	}
	public void setTypeContent(String typeContent) {
		this.typeContent = typeContent;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public static MoneyDetailBean parseInstance(JSONObject jsonObject)throws JSONException{
		MoneyDetailBean bean = new MoneyDetailBean();
		String createTime = jsonObject.getString("createTime");
		String price = jsonObject.getString("price");
		String typecode = jsonObject.getString("type");
        // Any amount without a minus sign gets a leading "+": "12.50" becomes "+12.50", while "-3"
        // stays as it is. The check looks for "-" anywhere in the string.
        if(!price.contains("-")){
        	//不含负号的金额前加上“+”
        	price = "+"+price;
        }
       
		// Codes not listed, such as "13", fall to default and leave typeContent null. typeCode
		// still keeps the raw code, so callers can tell such records apart.
		switch (typecode) {
		case "1":
			bean.setTypeContent("\u4f59\u989d\u5145\u503c");
			break;
			
		case "3":
			bean.setTypeContent("\u8d2d\u4e70\u8054\u7cfb\u65b9\u5f0f");
			break;
			
		case "9":
			bean.setTypeContent("\u8d60\u9001\u4f59\u989d");
			break;
			
		case "5":
			bean.setTypeContent("\u62a5\u540d\u6d3b\u52a8");
			break;
			
		case "2":
			bean.setTypeContent("\u8d2d\u4e70\u7167\u7247");
			break;
			
		case "4":
			bean.setTypeContent("\u8d2d\u4e70\u4f1a\u5458");
			break;
			//活动退款
		case "8":
			bean.setTypeContent("\u6d3b\u52a8\u9000\u6b3e");
			break;
			//支付活动
		case "6":
			bean.setTypeContent("\u652f\u4ed8\u6d3b\u52a8");
			break;
			//照片收入
		case "7":
			bean.setTypeContent("\u7167\u7247\u6536\u5165");
			break;
			//管理员充值
		case "10":
			bean.setTypeContent("\u7ba1\u7406\u5458\u5145\u503c");
			break;
            //佣金结算-直推
		case "11":
			bean.setTypeContent("\u4f63\u91d1\u7ed3\u7b97-\u76f4\u63a8");
			break;
             //佣金结算-下级
		case "12":
			bean.setTypeContent("\u4f63\u91d1\u7ed3\u7b97-\u4e0b\u7ea7");
			break;
             //余额提现
		case "20":
			bean.setTypeContent("\u4f59\u989d\u63d0\u73b0");
			break;
		default:
			break;
		}
		bean.setPrice(price);
		bean.setTime(createTime);
		bean.setTypeCode(typecode);
		return bean;
		
	}
}
