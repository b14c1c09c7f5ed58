/*
 * Any failure, such as a missing memberSignKey entry, comes out as an IllegalStateException.
 */
package com.lib.csmaster.utils;

import com.cs.master.entity.config.CSMasterConfigInfo;

import java.math.BigInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Hex HMAC-SHA1 of a query, keyed with memberSignKey. */
public class MemberSign {

    public static String memberSign(CSMasterConfigInfo configInfo, String query) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(configInfo.getSdkConfigMap().get("memberSignKey").getBytes("utf-8"), "HmacSHA1"));
            // Signum 1 keeps the 20-byte digest non-negative, and %040x pads it to 40 hex digits,
            // so a digest starting with byte 0x0a prints as "0a…" rather than "a…".
            return String.format("%040x", new BigInteger(1, mac.doFinal(query.getBytes("utf-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
