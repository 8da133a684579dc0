/*
 * Wrappers around org.json that catch JSONException, print it and return a fallback instead of
 * throwing. Parsing returns an empty object or array on bad input, getters return null, and put
 * helpers report success as a boolean. getJsonStringRecursive walks a dotted key path through
 * nested objects and parses string values as JSON along the way. The name-value-pair and TextView
 * helpers are built on getString and that recursive lookup.
 */
package com.dalvira.ybxtteacher.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class JSONUtil
{

    /**
     * 将字符串转换成jsonobj对象捕获异常返回一个新建的JSONOBJ对象
     * 
     * @param content
     * @return
     */

    public static JSONObject toJsonObject(String content)
    {
        JSONObject result = null;
        try
        {
            // Because the finally block returns whenever result is still null, any exception from
            // the constructor, not only JSONException, ends in an empty JSONObject instead of
            // propagating.
            result = new JSONObject(content);
            if (result != null)
                return result;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {// 防止出现异常空指针
            if (result == null)
                return new JSONObject();
        }
        return result;
    }

    /**
     * 捕获出现的异常返回一个新建的JSONArray
     * 
     * @param s
     * @return JSONArray
     */

    public static JSONArray toJSONArray(String s)
    {
        JSONArray result = null;
        try
        {
            // Same pattern as toJsonObject: any constructor failure yields an empty JSONArray.
            result = new JSONArray(s);
            if (result != null)
                return result;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (result == null)
                return new JSONArray();
        }
        return result;
    }

    /**
     * 获取从父类JSONOBJECT获取key 转换成一个JSONARRAY
     * 
     * @param jsonobj
     * @param key
     * @return
     */
    public static JSONArray getJsonArray(JSONObject jsonobj, String key)
    {
        JSONArray result = null;
        try
        {
            // A missing key is caught and gives null. A value that is not a JSONArray throws
            // ClassCastException, which is not caught here.
            result = (JSONArray) jsonobj.get(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取JsonObject通过key
     * 
     * @param jsonObject
     * @param key
     * @return
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key)
    {
        try
        {
            // A null or empty key returns the input object itself. A missing key, or a value that
            // is not an object, returns null.
            if (!TextUtils.isEmpty(key))
            {
                jsonObject = jsonObject.getJSONObject(key);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            jsonObject = null;// 防止以后别人再次对jsonObject在使用
        }
        return jsonObject;
    }

    /**
     * 获取jsonarray指定索引的object对象
     * 
     * @param jsonArray
     * @param index
     * @return
     */
    public static Object getObjectByIndex(JSONArray jsonArray, int index)
    {
        Object result = null;
        try
        {
            // An index out of range, or one holding null, raises JSONException and gives null.
            result = jsonArray.get(index);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 直接从父类JSONObject中获取指定key的属性值
     * 
     * @param jsonobj
     * @param key
     * @return
     */
    public static String getString(JSONObject jsonobj, String key)
    {
        // 值为空时直接赋给空字符串

        String result = null;
        try
        {
            // Numbers and booleans are coerced to text. The value is trimmed, an empty value
            // becomes "", and a missing key leaves result null.
            String ret = jsonobj.getString(key);
            result = TextUtils.isEmpty(ret) ? "" : ret.trim();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For "user.name" the loop reads user, moves into that object (parsing it first if it is a
     * string), trims the key to name, and the final get returns that value. A missing segment or
     * an unparseable string returns defaultValueIfNull; a null obj returns null.
     */
    public static Object getJsonStringRecursive(JSONObject obj, String key, Object defaultValueIfNull)
    {
        if (obj == null)
            return null;
        JSONObject jsonObj = null;
        String tempKey = key;
        Object tempObj = null;
        try
        {
            jsonObj = obj;
            for (int endIndex = tempKey.indexOf("."); endIndex != -1; endIndex = tempKey.indexOf("."))
            {
                tempObj = jsonObj.get(tempKey.substring(0, endIndex));
                if (tempObj == null)
                {
                    break;
                }
                if (tempObj instanceof JSONObject)
                {
                    jsonObj = (JSONObject) tempObj;
                }
                else if (tempObj instanceof String)
                {
                    jsonObj = new JSONObject((String) tempObj);
                }
                tempKey = tempKey.substring(endIndex + 1);
            }
            tempObj = jsonObj.get(tempKey);
            return tempObj;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return defaultValueIfNull;
        }
    }

    public static String getJsonStringRecursive(JSONObject jsonObj, String key)
    {
        // A missing path gives "" through the default. A null jsonObj makes the inner call return
        // null, so toString throws NullPointerException.
        return getJsonStringRecursive(jsonObj, key, "").toString();
    }

    /**
     * 使用put方法往指定的jsonobj设置新的key value
     * 
     * @param jsonobj
     * @param key
     * @param value
     * @return
     */
    public static boolean putJsonString(JSONObject jsonobj, String key, String value)
    {
        boolean result = false;
        try
        {
            // Returns false only when put throws JSONException. A null value removes the key
            // instead of storing JSON null.
            jsonobj.put(key, value);
            result = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putJsonObject(JSONObject jsonobj, String key, Object value)
    {
        boolean result = false;
        try
        {
            // Non-finite doubles such as NaN make put throw, which gives false.
            jsonobj.put(key, value);
            result = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putJsonObject(JSONArray jsonobj, int index, Object value)
    {
        boolean result = false;
        try
        {
            // JSONArray.put with an index pads the array up to that index before setting the
            // value.
            jsonobj.put(index, value);
            result = true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从父类JsonObject中从key 为key 的指创建基本键值对
     * 
     * @param jsonObj
     * @param key
     * @return
     */
    public static BasicNameValuePair getBasicNameValuePair(JSONObject jsonObj, String key)
    {
        // A missing key yields a pair whose value is null.
        String value = getString(jsonObj, key);
        return new BasicNameValuePair(key, value);
    }

    // 设置textview中的内容
    public static void setTexViewContent(View tv, JSONObject jsonObj, String key)
    {
        // tv must be a TextView, and key may be a dotted path. A missing path shows an empty
        // string.
        String value = getJsonStringRecursive(jsonObj, key);
        ((TextView) tv).setText(( value));
    }

}
