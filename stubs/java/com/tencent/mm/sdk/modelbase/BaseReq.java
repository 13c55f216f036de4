// Stand-in for the WeChat SDK (not served anywhere reachable): base of the requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * No checkArgs here, unlike the WeChat SDK's BaseReq, so nothing validates a request before it is
 * sent.
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /** Puts wx_type and every public field (of nested objects too) into b as "wx_<field>". */
    public void toBundle(Bundle b) {
        b.putInt("wx_type", getType());
        put(this, b);
    }

    private static void put(Object o, Bundle b) {
        try {
            for (Field f : o.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                Object v = f.get(o);
                String k = "wx_" + f.getName();
                if (v instanceof String) b.putString(k, (String) v);
                else if (v instanceof Integer) b.putInt(k, (Integer) v);
                else if (v instanceof byte[]) b.putByteArray(k, (byte[]) v);
                else if (v != null) put(v, b);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
