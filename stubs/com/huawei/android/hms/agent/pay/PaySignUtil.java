package com.huawei.android.hms.agent.pay;

import android.util.Base64;

import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the HMS agent's pay signing (a billing service: not rebuilt). The signed text is an
 * object's fields but sign, sorted by name, as name=value joined with '&', null fields left out;
 * SHA256withRSA over it, keys and signatures in Base64 (PKCS#8 private, X.509 public).
 */
public final class PaySignUtil {

    static String signText(Object o) throws IllegalAccessException {
        TreeMap<String, String> fields = new TreeMap<String, String>();
        for (Field f : o.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !"sign".equals(f.getName()) && f.get(o) != null) {
                fields.put(f.getName(), String.valueOf(f.get(o)));
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return text.toString();
    }

    /** The Base64 signature, or null when the key or the object can't be used. */
    public static String calculateSignString(Object request, String privateKey) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
            s.update(signText(request).getBytes("UTF-8"));
            return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkSign(PayResultInfo info, String publicKey) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            s.update(signText(info).getBytes("UTF-8"));
            return s.verify(Base64.decode(info.sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
