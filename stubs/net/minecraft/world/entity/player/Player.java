// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player, with NeoForge's persistent data
// and data attachments: what the checks and the client read of a player.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Player {
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public int tickCount;
    public boolean spectator;

    public Player(String name) {
        this.name = name;
        // The id an offline-mode server gives this name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isSpectator() {
        return spectator;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** The attached value, created from the type's default on first read. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::createDefault);
    }

    public <T> void setData(AttachmentType<T> type, T value) {
        attachments.put(type, value);
    }
}
