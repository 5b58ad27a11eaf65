// Stand-in for NeoForge 21.1's net.neoforged.neoforge.attachment.AttachmentType: a kind of data attached to a player.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;

    public AttachmentType(Supplier<T> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T createDefault() {
        return defaultValue.get();
    }
}
