/*
 * Static helpers that map, filter, search and walk JSON arrays, collections and object arrays
 * through caller-supplied Transformer and IMatcher callbacks. A null source or a null callback
 * means there is nothing to do: the list-building methods then return null rather than an empty
 * list, and the find methods return null. Callers must therefore tell null (no input) apart from
 * an empty list (no matches). mapNotNull is the collection map with skipNull set to true. In the
 * iterate methods, a true result from the matcher means stop, not keep.
 */
package com.bralazo.sdk.collection;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.log.Log;
import com.bralazo.sdk.global.core.IMatcher;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 集合工具
 */
public final class Collections {


    /**
     * 将JSONArray里面的元素根据Transformer进行转换.
     *
     * @param jsonArray   json数组
     * @param transformer 转换回调
     * @param skipNull    true表示过滤转换后为null的元素
     * @return 返回转换后的集合
     */
    public static <T> ArrayList<T> map(JSONArray jsonArray, Transformer<Object, T> transformer, boolean skipNull) {
        ArrayList<T> list = null;
        if (null != jsonArray && null != transformer) {
            list = new ArrayList<>();
            // The length is read once before the loop, and opt(i) passes each raw element to the
            // transformer by index, so a 3-element array gives calls for indexes 0, 1 and 2.
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                T target = transformer.onTransform(jsonArray.opt(i));
                // With skipNull false, every result is kept, nulls included, so the output has one
                // entry per input; with skipNull true, results [x, null, z] become [x, z].
                if (!skipNull || null != target) {
                    list.add(target);
                }
            }
        }
        return list;
    }


    /**
     * 将集合里面的元素根据Transformer进行转换. 会过滤转换后为null.
     *
     * @param collection  集合
     * @param transformer 转换回调
     * @return 返回转换后的集合
     */
    public static <F, T> ArrayList<T> mapNotNull(Collection<F> collection, Transformer<F, T> transformer) {
        return map(collection, transformer, true);
    }


    /**
     * 将集合里面的元素根据Transformer进行转换
     *
     * @param collection  集合
     * @param transformer 转换回调
     * @param skipNull    true表示过滤转换后为null的元素
     * @return 返回转换后的集合
     */
    public static <F, T> ArrayList<T> map(Collection<F> collection, Transformer<F, T> transformer, boolean skipNull) {
        ArrayList<T> list = null;
        if (null != collection && null != transformer) {
            list = new ArrayList<>();
            for (F from : collection) {
                T target = transformer.onTransform(from);
                if (!skipNull || null != target) {
                    list.add(target);
                }
            }
        }
        return list;
    }


    /**
     * 过滤集合里面的元素
     *
     * @param collection 源集合
     * @param matcher    匹配回调
     * @return 过滤后的集合
     */
    public static <T> List<T> filter(Collection<T> collection, IMatcher<T> matcher) {
        List<T> list = null;
        if (null != collection && null != matcher) {
            list = new ArrayList<>();
            for (T t : collection) {
                // Source order is kept, and the matcher is asked about every element, including
                // null ones.
                if (matcher.onMatch(t)) {
                    list.add(t);
                }
            }
        }
        return list;
    }


    /**
     * 过滤数组里面的元素
     *
     * @param array   源数组
     * @param matcher 匹配回调
     * @return 过滤后的集合
     */
    public static <T> List<T> filter(T[] array, IMatcher<T> matcher) {
        List<T> list = null;
        if (null != array && null != matcher) {
            list = new ArrayList<>();
            for (T t : array) {
                if (matcher.onMatch(t)) {
                    list.add(t);
                }
            }
        }
        return list;
    }


    /**
     * 在集合里面找到匹配的元素
     *
     * @param collection 源集合
     * @param matcher    匹配回调
     * @return 找到的元素
     */
    public static <T> T find(Collection<T> collection, IMatcher<T> matcher) {
        if (null != collection && null != matcher) {
            for (T t : collection) {
                // The first match in iteration order wins; null comes back both when nothing
                // matches and when the matching element is itself null.
                if (matcher.onMatch(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * 在数组里面找到匹配的元素
     *
     * @param arr     源数组
     * @param matcher 匹配回调
     * @return 找到的元素
     */
    public static <T> T find(T[] arr, IMatcher<T> matcher) {
        if (null != arr && null != matcher) {
            for (T t : arr) {
                if (matcher.onMatch(t)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * 遍历
     *
     * @param obj     数组或集合
     * @param matcher 遍历回调
     */
    public static void iterate(Object obj, IMatcher<Object> matcher) {
        if (null != obj && null != matcher) {
            if (obj instanceof Collection) {
                for (Iterator iterator = ((Collection) obj).iterator(); iterator.hasNext(); ) {
                    // A true result stops the walk early, so the matcher acts as a visitor that
                    // signals completion rather than a selector.
                    if (matcher.onMatch(iterator.next())) {
                        break;
                    }
                }
            } else if (obj.getClass().isArray()) {
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    if (matcher.onMatch(Array.get(obj, i))) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 遍历
     *
     * @param collection 集合
     * @param matcher    遍历回调
     */
    public static <T> void iterateSafe(List<T> collection, IMatcher<T> matcher) {
        if (null != collection && null != matcher) {
            for (T t : collection) {
                // The try sits inside the loop, so an exception from one element is logged and the
                // walk goes on to the next element instead of ending.
                try {
                    if (matcher.onMatch(t)) {
                        break;
                    }
                } catch (Exception e) {
                    Log.e("LMDSDK", "Exception iterate collections.e=" + e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从数组中获取非空对象来拼凑List集合
     *
     * @param array 源数组
     * @return 非空元素组成的集合, 数组为null时返回null
     */
    public static <T> List<T> fromArray(T[] array) {
        List<T> result = null;
        if (null != array) {
            result = new ArrayList<>();
            // Null entries are dropped, so {a, null, b} becomes [a, b]; an empty or all-null array
            // gives an empty list, not null.
            for (T t : array) {
                if (null != t) {
                    result.add(t);
                }
            }
        }
        return result;
    }

}
