package com.dalvira.ybxtteacher.parse;

import com.dalvira.ybxtteacher.util.LeXiaoXiaoBanLog;

import java.util.Collection;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

/**
 * JsonSerializer
 * 对json字符串实体转换，json格式的序列化工具
 */
public class JsonSerializer {

    private static final String TAG = JsonSerializer.class.getName();
    private ObjectMapper impl;

    /**
     * Created eagerly, so the null check in getInstance matters only if this field is cleared.
     */
    private static JsonSerializer instance = new JsonSerializer();

    public static JsonSerializer getInstance() {
        if (instance == null) {
            instance = new JsonSerializer();
        }
        return instance;
    }

    JsonSerializer() {
        try {
            impl = new ObjectMapper();
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeserializationConfig cfg = impl.getDeserializationConfig();
        // Unknown JSON properties are skipped instead of failing deserialization.
        cfg.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Converts an object into a JSON string.
     *
     * @return JSON string for the object. Returns null if serialization fails
     *
     */
    public String serialize(Object object) {
        String json;
        try {
            // Any exception is logged and turned into a null return.
            json = impl.writeValueAsString(object);
        } catch (Exception e) {
            LeXiaoXiaoBanLog.e(TAG, e.getMessage());
            return null;
        }
        return json;
    }

    /**
     * Converts a JSON string to an object.
     *
     * @return The deserialized object. Returns null if the json string is null,
     *         empty or cannot be parsed
     *
     */
    public <T> T deserialize(String json, Class<T> clazz) {
        T result = null;
        // Null or empty input returns null without calling the mapper.
        if (json == null || json.length() == 0)
            return result;
        try {
            result = impl.readValue(json, clazz);
        } catch (Exception e) {
            // A parse failure is printed and leaves result null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Convert the JSON string in the input to a collection specified by the first
     * type parameter, with each element of the collection of the type specified by the
     * second parameter.
     *
     * @param collection  Collection type to unwrap the JSON string to.
     * @param data        The type of data in the collection.
     * @return The deserialized collection. Returns null if the json string cannot be parsed
     *
     */
    public <T extends Collection<?>, V> Object deserialize(String json, Class<T> collection, Class<V> data) {
        // Returned as Object, so callers must cast to the collection type they asked for.
        Object result;
        try {
            // collectionType pairs the collection class with its element type, e.g.
            // (ArrayList.class, Foo.class) reads a JSON array as an ArrayList of Foo.
            result = impl.readValue(json, TypeFactory.collectionType(collection, data));
        } catch (Exception e) {
            LeXiaoXiaoBanLog.e(TAG, e.getMessage());
            return null;
        }
        return result;
    }

    /**
     * Converts the object <code>from</code> to an object of class <code>to</code>.
     *
     * @return The converted object. Returns null if the object <code>from</code> is null
     *
     */
    public <T> T convert(Object from, Class<T> to) {
        T result = null;
        if (from == null) {
            return result;
        }
        try {
            // convertValue maps one object onto the target class by way of its JSON form, e.g. a
            // Map into a bean with matching property names.
            result = impl.convertValue(from, to);
        } catch (Exception e) {
            // A failed conversion is logged and returns null, the same as a null input.
            LeXiaoXiaoBanLog.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Convert the object <code>from</code> to a collection specified by the first
     * type parameter, with each element of the collection of the type specified by the
     * second parameter.
     *
     * @param from        The object to convert.
     * @param collection  Collection type to convert the object  to.
     * @param data        The type of data in the collection.
     * @return The converted collection. Returns null if the conversion fails
     *
     */
    public <T extends Collection<?>, V> Object convert(Object from, Class<T> collection, Class<V> data) {
        Object result;
        try {
            // Same element typing as the collection deserialize, but starting from an object
            // instead of a string.
            result = impl.convertValue(from, TypeFactory.collectionType(collection, data));
        } catch (Exception e) {
            LeXiaoXiaoBanLog.e(TAG, e.getMessage());
            return null;
        }
        return result;
    }
}
