/*
 * Stores and reads single values in the private SharedPreferences file "share_data", choosing the
 * typed accessor from the runtime class of the value. putPreference writes through EditorCompat,
 * which uses apply() when the Editor class exposes it and commit() otherwise. getPreference
 * chooses the getter from the type of the default, so callers must pass a default of the same type
 * that was stored under the key.
 */
package com.restaurant.diandian.merchant.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基于SharedPreferences的设置保存
 */
public class PreferenceUtils {
    /**
     * 存入preference
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString() text; for example, a Double 2.5 becomes
            // the string "2.5" and must be read back with a String default. A null value matches
            // no instanceof and reaches this call.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyEditor(editor);
    }

    /**
     * 为了适配低版本
     */
    private static class EditorCompat {
        /**
         * The reflective lookup runs once, when EditorCompat is first used, so later writes reuse
         * the same Method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                //获取apply()方法
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor sharedPreferencesEditor) {
            try {
                // apply() queues the write and returns at once, while commit() writes on the
                // calling thread. Any failure of the reflective call drops through to commit()
                // below, so the edit is still saved.
                if (applyMethod != null) {
                    //如果反射调用了apply()方法
                    applyMethod.invoke(sharedPreferencesEditor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException ignored) {
                // fall through
            }
            //如果反射调用apply()方法异常，则直接使用commit()将键值对提交
            sharedPreferencesEditor.commit();
        }
    }


    /**
     * 取出preference
     *
     * @param context
     * @param key
     * @param defaultObject 默认值
     * @return 返回值形如 getPreference(context, "key", 2);
     */
    public static Object getPreference(Context context, String key, Object defaultObject) {
        SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Type dispatch follows the default, not the stored value. SharedPreferences throws
        // ClassCastException if the key holds another type, for example an Integer read with a
        // String default.
        if (defaultObject instanceof String) {
            return settings.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return settings.getLong(key, (Long) defaultObject);
        }
        // This is reached for a null default or one of any other type, such as a Double.
        return null;
    }
}
