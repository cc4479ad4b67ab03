/*
 * Multi-value map that holds both keys and values through weak references, so being stored here
 * doesn't keep a key or value from being collected. Keys are found by walking all stored
 * references and comparing their live referents with equals, so lookups are linear in the number
 * of keys, and a key whose referent was collected can no longer be matched; its entry stays in the
 * backing map until removed by clear. Where a value's referent was collected, the returned lists
 * carry null in its place.
 */
package com.syberia.dreamway.utils.http;

import android.os.Build;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeakMultiValueMap<K,V> implements MultiValueMap2<K,V> {


    /**
     * WeakReference compares by identity, so the map can't be looked up by key directly; every
     * method scans keySet and compares referents instead.
     */
    private Map<WeakReference<K>,List<WeakReference<V>>> map;

    public WeakMultiValueMap() {
        // ArrayMap is used from API level 19, where android.util.ArrayMap is available, and
        // HashMap below it.
        if (Build.VERSION.SDK_INT>=19){
            map = new ArrayMap<>();
        }else map = new HashMap<>();
    }

    /**
     * Adopts the given map as the backing store without copying, so the caller shares it.
     */
    public WeakMultiValueMap(Map<WeakReference<K>, List<WeakReference<V>>> map) {
        this.map = map;
    }
    @Override
    public void put(K key, V value) {
        // Null keys are ignored; a null value is still stored, as a reference to null.
        if (key==null){return;}
        Set<WeakReference<K>> keys = map.keySet();
        for (WeakReference<K> wr : keys){
            if (wr!=null){
                K k = wr.get();
                // The value is appended to the first live matching key's list, so duplicate values
                // are kept in insertion order.
                if (k!=null&&k.equals(key)){
                    map.get(wr).add(new WeakReference<>(value));
                    return;
                }
            }
        }
        ArrayList<WeakReference<V>> vs = new ArrayList<>(2);
        vs.add(new WeakReference<>(value));
        map.put(new WeakReference<>(key),vs);
    }

    @Override
    public void putList(K key, List<V> values) {
        // values must be non-null; each value is added through put in list order.
        for (V value : values){
            put(key,value);
        }
    }

    @Override
    public void addValue(K key, V value) {
        // removeList removes any existing entry for the key first, so addValue replaces the key's
        // values with the single value.
        removeList(key);
        put(key,value);

    }

    @Override
    public void setList(K key, List<V> values) {
        // Replaces the key's values: the old entry goes first, then the new list is added as a
        // fresh entry.
        removeList(key);
        putList(key,values);
    }

    @Override
    public void putAllMap(Map<K, List<V>> map) {
        // Clears first, so afterwards the map holds exactly the given entries.
        clear();
        Set<Map.Entry<K, List<V>>> entries = map.entrySet();
        for (Map.Entry<K, List<V>> entry : entries){
            putList(entry.getKey(),entry.getValue());
        }
    }

    @Override
    public List<V> getList(K key) {
        Set<WeakReference<K>> ks = map.keySet();
        Iterator<WeakReference<K>> iterator = ks.iterator();
        while (iterator.hasNext()){
            WeakReference<K> k = iterator.next();
            // Returns null only when no live key matches; a found key yields a new list, with
            // nulls for collected values.
            if (k!=null&&k.get()!=null&&k.get().equals(key)){
                List<V> resultList = new ArrayList<>();
                List<WeakReference<V>> list = map.get(k);
                if (list!=null){
                    for (WeakReference<V> vwr : list){
                        resultList.add(vwr.get());
                    }
                }
                return resultList;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<K> keySet() {
        Set<WeakReference<K>> result = map.keySet();
        HashSet<K> ks = new HashSet<>();
        for (WeakReference<K> wr : result){
            // A key that was collected contributes null to the result set.
            if (wr!=null)
            ks.add(wr.get());
        }
        return ks;
    }

    @Override
    public List<V> values() {
        List<V> resultList = new ArrayList<>();
        Set<WeakReference<K>> ks = map.keySet();
        for (WeakReference<K> wr : ks){
            // Gathers values of every entry, including those whose key was collected, with nulls
            // for collected values.
            if (map.get(wr)!=null){
                List<WeakReference<V>> list = map.get(wr);
                for (WeakReference<V> vwr : list){
                    if (vwr!=null){
                        resultList.add(vwr.get());
                    }
                }
            }
        }
        return resultList;
    }

    @Override
    public List<V> removeList(K key) {
        List<V> resultList = new ArrayList<>();
        Set<WeakReference<K>> ks = map.keySet();
        for (WeakReference<K> wr : ks ){
            // Collects the key's values and removes the key's entry from the map. Collected values
            // appear as nulls.
            if (wr!=null&&wr.get()!=null){
                if (wr.get().equals(key)){
                    List<WeakReference<V>> list = map.get(wr);
                    if (list!=null){
                        for (WeakReference<V> vwr : list){
                            resultList.add(vwr.get());
                        }
                    }
                    map.remove(wr);
                    return resultList;
                }
            }
        }
        return resultList;
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return null;
    }

    @Override
    public V getAt(K key, int index) {
        Set<WeakReference<K>> ks = map.keySet();
        for (WeakReference<K> k : ks){
            if (k!=null&&k.get()!=null){
                if (k.get().equals(key)){
                    List<WeakReference<V>> list = map.get(k);
                    if (list!=null){
                        // An index at or past the end gives null; index must be non-negative, or
                        // list.get throws.
                        if (list.size()>index){
                            WeakReference<V> wrv = list.get(index);
                            return wrv.get();
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int size() {
        // Counts every stored entry, including those whose key has already been collected.
        return map.size();

    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(K key) {
        Set<WeakReference<K>> ks = map.keySet();
        for (WeakReference<K> k : ks){
            if (k!=null&&k.get()!=null&&k.get().equals(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the backing map itself, so changes made through it act on this map directly.
     */
    public Map<WeakReference<K>, List<WeakReference<V>>> getMap() {
        return map;
    }
}
