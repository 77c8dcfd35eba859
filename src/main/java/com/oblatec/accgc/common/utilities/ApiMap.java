/*
 * Insertion-ordered map whose lookups read a missing key as a given default or as false.
 */
package com.oblatec.accgc.common.utilities;

import java.util.LinkedHashMap;
import java.util.Map;

public class ApiMap<K, V> extends LinkedHashMap<K, V> implements Map<K, V> {
    public V getOrDefault(Object key, V defaultValue) {
        return containsKey(key) ? get(key) : defaultValue;
    }
    public boolean getBool(Object key){
        V value = get(key);
        if (value instanceof Boolean){
            return (boolean)value;
        }else if(value instanceof Double){
            return (double)value!=0;
        }else {
            // A missing key falls to 0 here, so getBool returns false.
            return ((int) (containsKey(key) ?(double)value:0)) != 0;
        }
    }
}
