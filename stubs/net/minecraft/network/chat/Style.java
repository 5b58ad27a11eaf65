// Stand-in for Minecraft 1.21.1's net.minecraft.network.chat.Style: a text colour (null = inherited).
package net.minecraft.network.chat;

public record Style(Integer color) {
    public static final Style EMPTY = new Style(null);
}
