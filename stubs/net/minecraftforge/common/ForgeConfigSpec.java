// Stand-in for Forge 47 net.minecraftforge.common.ForgeConfigSpec: plain working config spec (builder, ranges, defaults, get/set/save, TOML-like file).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<String, String> comments;
    private Map<String, Object> config;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<String, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    public boolean isLoaded() {
        return config != null;
    }

    // Loads the values from the file (null: defaults kept in memory), correcting out-of-range or
    // wrongly typed entries; writes the file back when it was missing or needed corrections.
    public void acceptConfig(Path file) {
        // Forge's acceptConfig takes a NightConfig CommentedConfig and leaves correction to its
        // config tracker, while this stub reads, corrects and rewrites the file itself.
        this.file = file;
        Map<String, Object> raw = new LinkedHashMap<>();
        boolean exists = file != null && Files.isRegularFile(file);
        if (exists) {
            try {
                raw = parse(Files.readAllLines(file, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Map<String, Object> loaded = new LinkedHashMap<>();
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            String key = value.key();
            Object stored = raw.get(key);
            Object fixed = stored == null ? value.getDefault() : value.correct(stored);
            if (stored == null || !format(fixed).equals(format(stored))) corrected = true;
            loaded.put(key, fixed);
        }
        config = loaded;
        if (file != null && (!exists || corrected)) save();
    }

    public void save() {
        if (config == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        if (file == null) return;
        // Writes its own TOML-like text, with top-level values first, where Forge saves through
        // NightConfig's TOML writer.
        StringBuilder out = new StringBuilder();
        List<String> section = List.of();
        List<ConfigValue<?>> ordered = new ArrayList<>(values);
        ordered.sort((a, b) -> Integer.compare(a.path.size() == 1 ? 0 : 1, b.path.size() == 1 ? 0 : 1));
        for (ConfigValue<?> value : ordered) {
            List<String> parent = value.path.subList(0, value.path.size() - 1);
            String indent = "\t".repeat(parent.size());
            if (!parent.equals(section)) {
                section = parent;
                out.append('\n');
                String sectionComment = comments.get(String.join(".", parent));
                if (sectionComment != null) appendComment(out, "\t".repeat(parent.size() - 1), sectionComment);
                out.append("\t".repeat(parent.size() - 1)).append('[').append(String.join(".", parent)).append("]\n");
            }
            String comment = comments.get(value.key());
            if (comment != null) appendComment(out, indent, comment);
            if (value.range != null) out.append(indent).append("#Range: ").append(value.range[0]).append(" ~ ").append(value.range[1]).append('\n');
            out.append(indent).append(value.path.get(value.path.size() - 1)).append(" = ").append(format(config.get(value.key()))).append('\n');
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString().stripLeading(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void appendComment(StringBuilder out, String indent, String comment) {
        for (String line : comment.split("\n")) out.append(indent).append('#').append(line).append('\n');
    }

    private static String format(Object value) {
        if (value instanceof String || value instanceof Enum<?>) return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
        if (value instanceof List<?> list) {
            List<String> parts = new ArrayList<>();
            for (Object o : list) parts.add(format(o));
            return "[" + String.join(", ", parts) + "]";
        }
        return String.valueOf(value);
    }

    /**
     * Reads one line at a time, so an array or string spread over several lines is not understood,
     * unlike the NightConfig TOML parser Forge uses; only flat [section] headers and key = value
     * lines are read.
     */
    private static Map<String, Object> parse(List<String> lines) {
        Map<String, Object> out = new LinkedHashMap<>();
        String prefix = "";
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]") && !line.contains("=")) {
                prefix = line.substring(1, line.length() - 1).trim() + ".";
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = unquote(line.substring(0, eq).trim());
            out.put(prefix + key, parseValue(stripComment(line.substring(eq + 1).trim())));
        }
        return out;
    }

    private static String stripComment(String text) {
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\')) quoted = !quoted;
            if (c == '#' && !quoted) return text.substring(0, i).trim();
        }
        return text;
    }

    private static String unquote(String text) {
        if (text.length() >= 2 && (text.startsWith("\"") && text.endsWith("\"") || text.startsWith("'") && text.endsWith("'"))) {
            return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return text;
    }

    private static Object parseValue(String text) {
        if (text.equals("true") || text.equals("false")) return Boolean.parseBoolean(text);
        if (text.startsWith("\"") || text.startsWith("'")) return unquote(text);
        if (text.startsWith("[") && text.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            String body = text.substring(1, text.length() - 1).trim();
            if (body.isEmpty()) return list;
            StringBuilder item = new StringBuilder();
            boolean quoted = false;
            for (char c : body.toCharArray()) {
                if (c == '"') quoted = !quoted;
                if (c == ',' && !quoted) {
                    list.add(parseValue(item.toString().trim()));
                    item.setLength(0);
                } else {
                    item.append(c);
                }
            }
            list.add(parseValue(item.toString().trim()));
            return list;
        }
        try {
            if (text.matches("[+-]?\\d+")) return Long.parseLong(text);
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<String, String> comments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            return push(split(path));
        }

        public Builder push(List<String> path) {
            currentPath.addAll(path);
            takeComment(String.join(".", currentPath));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when we only had: " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private void takeComment(String key) {
            if (pendingComment != null) comments.put(key, pendingComment);
            pendingComment = null;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(split(path));
            return full;
        }

        private <C extends ConfigValue<?>> C add(C value) {
            for (ConfigValue<?> existing : values) {
                if (existing.getPath().equals(value.getPath())) throw new IllegalArgumentException("Config value " + value.key() + " defined twice");
            }
            takeComment(value.key());
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(path), () -> defaultValue, o -> type.isInstance(o) ? type.cast(o) : null, null));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), defaultValue));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Function<Object, List<? extends T>> correct = o -> {
                if (!(o instanceof List<?> list)) return null;
                List<Object> copy = new ArrayList<>(list);
                copy.removeIf(elementValidator.negate());
                @SuppressWarnings("unchecked")
                List<? extends T> typed = (List<? extends T>) copy;
                // An empty list from the file is kept here, while Forge's defineList replaces an
                // empty list with the default and keeps empty lists only through
                // defineListAllowEmpty.
                return copy.isEmpty() && !list.isEmpty() ? null : typed;
            };
            return add(new ConfigValue<>(fullPath(path), () -> defaultValue, correct, null));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), comments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    private static List<String> split(String path) {
        return Arrays.asList(path.split("\\."));
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Function<Object, T> converter;
        private final Object[] range;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Function<Object, T> converter, Object[] range) {
            this.path = List.copyOf(path);
            this.defaultSupplier = defaultSupplier;
            this.converter = converter;
            this.range = range;
        }

        String key() {
            return String.join(".", path);
        }

        // The stored value converted to this value's type and range, or the default when it cannot be.
        T correct(Object stored) {
            T converted = converter.apply(stored);
            return converted == null ? getDefault() : converted;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null) throw new IllegalStateException("Cannot get config value before spec is built");
            if (spec.config == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return (T) spec.config.get(key());
        }

        public T getDefault() {
            return defaultSupplier.get();
        }

        public void set(T value) {
            // Throws IllegalStateException here, where Forge checks with Guava's checkNotNull,
            // which throws NullPointerException.
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.config.put(key(), value);
        }

        public void save() {
            if (spec == null) throw new IllegalStateException("Cannot save config value before spec is built");
            spec.save();
        }

        @Override
        public String toString() {
            return key();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, () -> defaultValue, o -> o instanceof Boolean b ? b : o instanceof String s && (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) ? Boolean.valueOf(s) : null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, () -> defaultValue, o -> o instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : null, new Object[] {min, max});
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default " + defaultValue + " outside range of " + path);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max) {
            super(path, () -> defaultValue, o -> o instanceof Number n ? Math.max(min, Math.min(max, n.longValue())) : null, new Object[] {min, max});
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default " + defaultValue + " outside range of " + path);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, () -> defaultValue, o -> o instanceof Number n && !Double.isNaN(n.doubleValue()) ? Math.max(min, Math.min(max, n.doubleValue())) : null, new Object[] {min, max});
            if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default " + defaultValue + " outside range of " + path);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue) {
            super(path, () -> defaultValue, o -> convert(defaultValue.getDeclaringClass(), o), null);
        }

        private static <T extends Enum<T>> T convert(Class<T> type, Object o) {
            if (type.isInstance(o)) return type.cast(o);
            if (!(o instanceof String s)) return null;
            for (T constant : type.getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(s)) return constant;
            }
            return null;
        }
    }
}
