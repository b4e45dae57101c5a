// Stand-in for the Bukkit API: the type a stored value is read back as.
package org.bukkit.persistence;

public record PersistentDataType<T>(Class<T> complexType) {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);
}
