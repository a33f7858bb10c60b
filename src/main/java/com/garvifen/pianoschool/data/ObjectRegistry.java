package com.garvifen.pianoschool.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Object registry keyed by random UUID strings
 */
public class ObjectRegistry {

    private static Map<String, Object> registry = new ConcurrentHashMap<String, Object>();

    /**
     * Stores the provided object
     * @param object the object to store
     * @return a unique key associated with the stored object
     */
    public static String store(Object object) {
        // Random UUID keys make a clash with an already stored key practically impossible.
        String key = UUID.randomUUID().toString();
        // ConcurrentHashMap rejects null, so storing null throws NullPointerException.
        registry.put(key, object);
        return key;
    }
    /**
     * Removes the retained object from the registry
     * @param key key of the object to look up
     * @return previously stored object
     */
    public static Object take(String key) {
        // The entry is removed on the first take, so a repeated or unknown key returns null.
        Object value = registry.get(key);
        registry.remove(key);
        return value;
    }
}
