/*
 * Contract for a map that holds a list of values per key. It supports adding single values or
 * whole lists, replacing a list, reading by key or position, and removing a key's list, plus the
 * usual key, entry, size and emptiness queries.
 */
package com.syberia.dreamway.utils.http;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * <b>Description:</b>包含一key对应多个value对象的字典. <br>
 *
 * @param <K> 键类型。
 * @param <V> 值类型。
 */

public interface MultiValueMap2<K, V> {

    /**
     * 获取key对应的第position个值。
     */
    V getAt(K key, int position);


    List<V> getList(K key);

    void clear();

    void put(K key, V value);

    void putList(K key, List<V> values);

    void putAllMap(Map<K, List<V>> map);

    Set<K> keySet();

    List<V> removeList(K key);

    void setList(K key, List<V> values);

    void addValue(K key, V value);

    List<V> values();

    boolean containsKey(K key);

    Set<Map.Entry<K, List<V>>> entrySet();

    int size();

    boolean isEmpty();

}
