// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamCodec: writes and reads a value on a buffer.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buf) { return decoder.apply(buf); }
            @Override public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** A value with no fields: nothing is written, and the same instance is read back. */
    static <B, V> StreamCodec<B, V> unit(V instance) {
        return of((buf, value) -> {}, buf -> instance);
    }
}
