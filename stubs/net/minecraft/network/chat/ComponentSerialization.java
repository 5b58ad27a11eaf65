// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.ComponentSerialization: JSON text components
// ("text", "color", "extra"; a string or an array also reads), and their network form.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            try {
                // Ignores ops and expects a Gson element; the game's codec works with any
                // DynamicOps.
                return DataResult.success(fromJson((JsonElement) input));
            } catch (RuntimeException e) {
                return DataResult.error(e.getMessage());
            }
        }
    };

    /**
     * Sends a JSON string; the game's stream codec sends NBT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            (buf, c) -> buf.writeUtf(toJson(c).toString()),
            buf -> fromJson(JsonParser.parseString(buf.readUtf())));

    static Component fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray parts = json.getAsJsonArray();
            if (parts.isEmpty()) throw new IllegalArgumentException("Empty array is not a component");
            MutableComponent first = fromJson(parts.get(0)).copy();
            for (int i = 1; i < parts.size(); i++) first.append(fromJson(parts.get(i)));
            return first;
        }
        JsonObject o = json.getAsJsonObject();
        // Only plain text; the game also reads translate, keybind and other kinds.
        if (!o.has("text")) throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
        MutableComponent c = Component.literal(o.get("text").getAsString());
        if (o.has("color")) c.withStyle(new Style(color(o.get("color").getAsString())));
        if (o.has("extra")) o.getAsJsonArray("extra").forEach(e -> c.append(fromJson(e)));
        return c;
    }

    private static int color(String name) {
        if (name.startsWith("#")) return Integer.parseInt(name.substring(1), 16);
        return ChatFormatting.valueOf(name.toUpperCase(java.util.Locale.ROOT)).getColor();
    }

    static JsonObject toJson(Component c) {
        JsonObject o = new JsonObject();
        o.addProperty("text", c.getContents());
        // Always hex; the game writes named colours by name.
        if (c.getStyle().color() != null) o.addProperty("color", String.format("#%06X", c.getStyle().color()));
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            c.getSiblings().forEach(s -> extra.add(toJson(s)));
            o.add("extra", extra);
        }
        return o;
    }
}
