// Stand-in for the Bukkit API: values kept under keys on an entity or item.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        // A value of another type gives null here; Bukkit throws IllegalArgumentException.
        return has(key, type) ? type.complexType().cast(values.get(key)) : null;
    }

    public <T> boolean has(NamespacedKey key, PersistentDataType<T> type) {
        return type.complexType().isInstance(values.get(key));
    }

    public Set<NamespacedKey> getKeys() {
        return values.keySet();
    }
}
