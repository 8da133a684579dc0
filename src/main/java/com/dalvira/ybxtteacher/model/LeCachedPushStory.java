/*
 * Serializable cache of pushed story strings, together with a timestamp and a cartoon string.
 * cachedStrList is written when the object is serialized, but hashCachedStr is transient. A
 * restored object therefore starts with hashCachedStr null and, after getHashCachedStr, an empty
 * map; none of its earlier entries come back.
 */
package com.dalvira.ybxtteacher.model;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public class LeCachedPushStory implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list. setCachedStrList replaces it with whatever list it is given, and no
     * copy is made here.
     */
    public ArrayList<String> cachedStrList = new ArrayList<String>();
    /**
     * Not serializable, so left out of serialization; re-created in getHashCachedStr whenever it is null.
     */
    public transient SparseArray<String> hashCachedStr = new SparseArray<String>();
    public long timestamp;
    public String cartoon;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Read the map through this getter rather than the field. After deserialization the field is
     * null, because field initializers do not run then; the getter swaps in a new empty map on
     * first use.
     */
    public SparseArray<String> getHashCachedStr() {
        if (hashCachedStr == null) {
            hashCachedStr = new SparseArray<String>();
        }
        return hashCachedStr;
    }

    /**
     * Takes a raw SparseArray, so the compiler does not check that it holds Strings. A null
     * argument is accepted, and getHashCachedStr later replaces it with an empty map.
     */
    public void setHashCachedStr(SparseArray hashCachedStr) {
        this.hashCachedStr = hashCachedStr;
    }

    public String getCartoon() {
        return cartoon;
    }

    public void setCartoon(String cartoon) {
        this.cartoon = cartoon;
    }

    public ArrayList<String> getCachedStrList() {
        return cachedStrList;
    }

    public void setCachedStrList(ArrayList<String> cachedStrList) {
        this.cachedStrList = cachedStrList;
    }
}
