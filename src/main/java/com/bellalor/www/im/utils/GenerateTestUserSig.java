package com.bellalor.www.im.utils;

import android.util.Base64;

import com.bellalor.common.BuildConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test UserSig signed on the device with the IM secret of BuildConfig: an HMAC-SHA256 of the app
 * id and the user id, in Base64. For testing only, since the secret ships inside the app.
 */
public class GenerateTestUserSig {

    public static String genTestUserSig(String userId) {
        String content = "sdkappid:" + BuildConfig.TXIM_APP_ID + "\nidentifier:" + userId + "\n";
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(BuildConfig.TXIM_SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
