// Stand-in for Minecraft 1.21.1's net.minecraft.util.FormattedCharSequence: one laid-out line of text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
