// Stand-in for the Bukkit API: the one world, its entities kept by UUID in spawn order.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

public final class World {
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private int nextId = 1;

    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<T> function) {
        T entity;
        try {
            entity = type.getConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), ex);
        }
        entity.teleport(location);
        function.accept(entity);
        return add(entity);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Builds any type, even the non-spawnable PLAYER, where Bukkit throws, and makes every
        // living type a plain Mob.
        Entity entity = type.isAlive() ? new Mob(type) : new Entity(type);
        entity.teleport(location);
        return add(entity);
    }

    public <T extends Entity> T add(T entity) {
        entity.setEntityId(nextId++);
        entities.put(entity.getUniqueId(), entity);
        return entity;
    }

    public void remove(Entity entity) {
        entities.remove(entity.getUniqueId());
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public Collection<Entity> getEntities() {
        return List.copyOf(entities.values());
    }

    public List<Player> getPlayers() {
        return entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }
}
