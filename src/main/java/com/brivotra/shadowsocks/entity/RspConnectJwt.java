/*
 * Wraps an encrypted connect response made of t, an encrypted payload and a sign. decrypt rebuilds
 * a string from encrypted and t and signs it with the given key through CryptoUtils.sign. It
 * requires an exact match with sign, then decrypts with the same key and an IV taken from t, and
 * parses the plaintext as RspConnect. A failed check or a JSON parse error yields null.
 */
package com.brivotra.shadowsocks.entity;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.brivotra.shadowsocks.api.ApiConfig;
import com.brivotra.shadowsocks.utils.CryptoUtils;

public class RspConnectJwt extends RspBase {
    public int    t;
    public String encrypted;
    public String sign;

    @Override
    public Integer getCacheType() {
        return CACHE_SD_CARD;
    }

    public RspConnect decrypt(String pkey) {
        final String time = String.valueOf(t);
        // The last 8 digits of t serve as the IV, e.g. t=123456789 gives "23456789". A t shorter
        // than 8 characters gives null.
        if (time.length() < 8) {
            return null;
        }
        final String iiv = time.substring(time.length() - 8);
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        // t is appended as a number: encrypted "abc" with t=123456789 gives
        // "encrypted=abc&t=123456789".
        String signStr = "encrypted=" + encrypted + "&t=" + t;

        String key = CryptoUtils.sign(signStr, pkey);
        // A missing sign, or any mismatch with the recomputed value, returns null before
        // decryption is tried.
        if (TextUtils.isEmpty(sign) || !sign.equals(key)) {
            return null;
        }

        try {
            String json = CryptoUtils.decrypt(pkey, iiv, encrypted);
            // The decrypted text must be RspConnect JSON. Malformed JSON is caught and turned into
            // null.
            return ApiConfig.gson.fromJson(json, RspConnect.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

}
