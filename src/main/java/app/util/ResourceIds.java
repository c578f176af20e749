/*
 * Resolves resource identifiers by type and name, memoising lookups in a shared 1500-entry
 * BoundedCache keyed by package, type and name. It also reads int constants from static fields by
 * reflection. Empty names and failures give 0.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cache.BoundedCache;

import com.brirevel.kb.util.DebugConfig;

import java.lang.reflect.Field;

import text.StringUtils;

public final class ResourceIds {
    /**
     * Misses are cached too: getIdentifier returns 0 for an unknown name, that 0 is stored, and
     * later lookups of the same name return it without asking Resources again.
     */
    public static final BoundedCache<String, Integer> idCache = new BoundedCache<>(1500);
    public static int getIdentifier(Context c, String type, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        String packageName = c.getPackageName();
        // The key is built from all three parts, so the same name under a different type or
        // package gets its own entry.
        String cacheKey = StringUtils.concat(packageName, type, name);
        Integer cachedId = idCache.get(cacheKey);
        if (cachedId != null) {
            return cachedId;
        }
        int resId = c.getResources().getIdentifier(name, type, packageName);
        idCache.put(cacheKey, resId);
        return resId;
    }

    public static int getDrawableId(Resources resources, String packageName, String drawableName) {
        if (TextUtils.isEmpty(drawableName)) {
            return 0;
        }
        // Keys take the same form as in getIdentifier, so both methods share entries for
        // drawables of the same package.
        String uniqueId = StringUtils.concat(packageName, "drawable", drawableName);
        Integer cachedId = idCache.get(uniqueId);
        if (cachedId != null) {
            return cachedId;
        }
        int resId = resources.getIdentifier(drawableName, "drawable", packageName);
        idCache.put(uniqueId, resId);
        return resId;
    }

    /**
     * A missing field, a non-Integer or null value, an instance field read with a null receiver,
     * or a null class all end in a handler that passes the exception to DebugConfig, and 0 is
     * returned.
     */
    public static int getStaticFieldValue(Class<?> c, String fieldName) {
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Needed so that private fields can be read as well.
                field.setAccessible(true);
                return ((Integer) field.get(null)).intValue();
            } catch (NoSuchFieldException e) {
                DebugConfig.handleException(e);
            } catch (IllegalAccessException e) {
                DebugConfig.handleException(e);
            } catch (Exception e) {
                DebugConfig.handleException(e);
            }
        }
        return 0;
    }
}
