// Stand-in for DataFixerUpper's com.mojang.serialization.DynamicOps: names a serialized form.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
