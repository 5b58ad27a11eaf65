// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: decodes a value from a serialized form.
package com.mojang.serialization;

@FunctionalInterface
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
