// Stand-in for NeoForge 21.1's net.neoforged.neoforge.common.ModConfigSpec: config values with defaults,
// ranges and validators, keyed by their dotted path.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Values live only in memory, starting at their defaults, with no file behind them.
 */
public class ModConfigSpec {
    /** Every value, keyed like {@code hud.corner}. */
    public final Map<String, ConfigValue<?>> values;

    ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Map.copyOf(values);
    }

    public static class Builder {
        private final List<String> group = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * Comments are dropped here, unlike NeoForge, which writes them into the config file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        public Builder push(String name) {
            group.add(name);
            return this;
        }

        public Builder pop() {
            group.remove(group.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            values.put(String.join(".", group).concat(group.isEmpty() ? "" : ".") + name, value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return define(name, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue, Predicate<Object> validator) {
            return add(name, new ConfigValue<>(defaultValue, validator));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, o -> o instanceof Integer i && i >= min && i <= max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, o -> o instanceof Double d && d >= min && d <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            // newElement is ignored here; NeoForge uses it to supply new entries when the list is
            // edited.
            return define(name, defaultValue, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * Returns the default straight away, whereas NeoForge throws if the config is not yet
         * loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void reset() {
            value = defaultValue;
        }

        /** Takes a value read from the config file; one that fails validation is corrected to the default. */
        @SuppressWarnings("unchecked")
        public boolean load(Object raw) {
            boolean ok = validator.test(raw);
            value = ok ? (T) raw : defaultValue;
            return ok;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, o -> o instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, Predicate<Object> validator) {
            super(defaultValue, validator);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, Predicate<Object> validator) {
            super(defaultValue, validator);
        }
    }
}
