// Stands in for the app's backend, which can't be had: pay/getOrderStr, which turns an order of
// Store.orders into what the Alipay SDK (an order string) or the WeChat SDK (PayReq fields) is
// handed. The payment services can't be had: the merchant ids are stand-ins and the signing keys
// are made by this server; nothing here ever marks an order paid.
package com.syrinor.server;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

public class PayApi {

    static final String ALIPAY_APP_ID = "stand-in-alipay-app";
    static final String WX_APP_ID = "stand-in-wx-app";
    static final String WX_PARTNER_ID = "stand-in-wx-mch";

    private final Store store;
    private final String wxKey;
    private KeyPair alipayKey;

    private PayApi(Store store) {
        this.store = store;
        this.wxKey = store.randomDigits(32);
    }

    public static void register(BackendServer s) {
        PayApi pay = new PayApi(s.store);
        // postJson {orderId, orderType, payResource ("1" Alipay, "2" WeChat), price}
        s.route("pay/getOrderStr", pay::orderStr);
    }

    private Object orderStr(Req req) throws Exception {
        Map<String, Object> o = store.orders.get(req.str("orderId"));
        if (o == null) throw new ApiError("订单不存在");
        if (Boolean.TRUE.equals(o.get("paid"))) throw new ApiError("订单已支付");
        String amount = String.format(Locale.ROOT, "%.2f", Double.parseDouble(String.valueOf(o.get("amount"))));
        String resource = req.str("payResource", "");
        if (!resource.equals("1") && !resource.equals("2")) throw new ApiError("不支持的支付方式");
        o.put("payResource", resource);
        return resource.equals("1") ? alipay(o, amount) : weixin(o);
    }

    /** The app-pay order string: sorted parameters, RSA2-signed, values URL-encoded. */
    private String alipay(Map<String, Object> o, String amount) throws Exception {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", String.valueOf(o.get("id")));
        biz.put("total_amount", amount);
        biz.put("subject", String.valueOf(o.get("subject")));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", ALIPAY_APP_ID);
        params.put("biz_content", new Gson().toJson(biz));
        params.put("charset", "utf-8");
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", Store.now());
        params.put("version", "1.0");

        if (alipayKey == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            alipayKey = gen.generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(alipayKey.getPrivate());
        signer.update(join(params, false).getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        return join(params, true) + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
    }

    /** The fields of a WeChat PayReq, MD5-signed over the sorted fields and the merchant key. */
    private Map<String, String> weixin(Map<String, Object> o) throws Exception {
        String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("id");
        o.put("prepayId", prepayId);
        Map<String, String> f = new TreeMap<>();
        f.put("appid", WX_APP_ID);
        f.put("noncestr", store.randomDigits(16));
        f.put("package", "Sign=WXPay");
        f.put("partnerid", WX_PARTNER_ID);
        f.put("prepayid", prepayId);
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((join(f, false) + "&key=" + wxKey).getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : md5) sign.append(String.format("%02X", b));
        f.put("sign", sign.toString());
        return f;
    }

    private static String join(Map<String, String> params, boolean encode) {
        StringJoiner j = new StringJoiner("&");
        for (Map.Entry<String, String> e : params.entrySet()) {
            j.add(e.getKey() + "=" + (encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue()));
        }
        return j.toString();
    }
}
