package com.syrinor.app.utils.qiniu;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 客户端生成上传凭证：AccessKey:签名:策略，签名为 HMAC-SHA1(SecretKey, UrlSafeBase64(策略JSON))
 */
public final class Auth {
    private static final long EXPIRES_SECONDS = 3600;
    private final String accessKey;
    private final SecretKeySpec secretKey;

    private Auth(String accessKey, SecretKeySpec secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public static Auth create(String accessKey, String secretKey) {
        return new Auth(accessKey, new SecretKeySpec(secretKey.getBytes(Constants.UTF_8), "HmacSHA1"));
    }

    /**
     * 上传到 bucket 中指定 key 的凭证，一小时内有效
     */
    public String uploadToken(String bucket, String key) {
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("scope", key == null ? bucket : bucket + ":" + key);
        policy.put("deadline", System.currentTimeMillis() / 1000 + EXPIRES_SECONDS);
        String encodedPolicy = UrlSafeBase64.encodeToString(Json.encode(policy));
        return accessKey + ":" + UrlSafeBase64.encodeToString(hmacSha1(encodedPolicy.getBytes(Constants.UTF_8))) + ":" + encodedPolicy;
    }

    private byte[] hmacSha1(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            return mac.doFinal(data);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }
}
