// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.contents.TranslatableContents (host): key + args,
// resolved through the en_us lang files found on the classpath (assets/<ns>/lang/en_us.json; missing key -> the key).
package net.minecraft.network.chat.contents;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    /**
     * Keys resolve through this table, which is built once from the fixed entries below plus every
     * en_us.json found on the classpath and is never reloaded; the real class asks the game's
     * current Language instead, so other languages and resource reloads have no effect in this
     * stub.
     */
    private static volatile Map<String, String> lang;
    // The game's own en_us lines for the keys the host itself sends (vanilla's lang file is not on this classpath).
    private static final Map<String, String> GAME = Map.ofEntries(Map.entry("chat.type.advancement.task", "%s has made the advancement %s"),
        Map.entry("chat.type.advancement.goal", "%s has reached the goal %s"), Map.entry("chat.type.advancement.challenge", "%s has completed the challenge %s"),
        Map.entry("multiplayer.player.joined", "%s joined the game"), Map.entry("command.failed", "An unexpected error occurred trying to execute that command"),
        Map.entry("argument.entity.notfound.entity", "No entity was found"), Map.entry("argument.entity.notfound.player", "No player was found"),
        Map.entry("argument.entity.toomany", "Only one entity is allowed, but the provided selector allows more than one"),
        Map.entry("argument.player.toomany", "Only one player is allowed, but the provided selector allows more than one"),
        Map.entry("argument.player.entities", "Only players may be affected by this command, but the provided selector includes entities"),
        Map.entry("argument.entity.selector.not_allowed", "Selector not allowed"), Map.entry("enchantment.level.1", "I"), Map.entry("enchantment.level.2", "II"),
        Map.entry("enchantment.level.3", "III"), Map.entry("enchantment.level.4", "IV"), Map.entry("enchantment.level.5", "V"), Map.entry("enchantment.level.6", "VI"),
        Map.entry("enchantment.level.7", "VII"), Map.entry("enchantment.level.8", "VIII"), Map.entry("enchantment.level.9", "IX"), Map.entry("enchantment.level.10", "X"));
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    // getKey / getArgs
    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    @Override
    public String text() {
        String format = language().getOrDefault(key, fallback != null ? fallback : key);
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int pos = 0, next = 0;
        while (m.find(pos)) {
            out.append(format, pos, m.start());
            String type = m.group(2);
            if ("%".equals(type)) {
                out.append('%');
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) return format;
                Object arg = args[index];
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            } else {
                return format;
            }
            pos = m.end();
            if (m.end() == m.start()) break;
        }
        if (pos < format.length()) out.append(format, pos, format.length());
        return out.toString();
    }

    // The en_us table: every assets/<ns>/lang/en_us.json on the classpath, loaded once.
    public static Map<String, String> language() {
        Map<String, String> table = lang;
        if (table == null) {
            synchronized (TranslatableContents.class) {
                if (lang == null) lang = load();
                table = lang;
            }
        }
        return table;
    }

    private static Map<String, String> load() {
        // Lang file entries are put over these fixed lines, and a root scanned later overrides an
        // earlier one for the same key.
        Map<String, String> table = new HashMap<>(GAME);
        Set<Path> roots = new LinkedHashSet<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = TranslatableContents.class.getClassLoader();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath());
        }
        try {
            for (String probe : new String[] {"assets", "pack.mcmeta", "META-INF/mods.toml"}) {
                Enumeration<URL> urls = loader.getResources(probe);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    String s = url.toString();
                    if (s.startsWith("jar:file:")) {
                        roots.add(Paths.get(java.net.URI.create(s.substring(4, s.indexOf("!/")))).toAbsolutePath());
                    } else if (s.startsWith("file:")) {
                        Path p = Paths.get(url.toURI());
                        for (int i = 0; i < probe.split("/").length; i++) p = p.getParent();
                        roots.add(p.toAbsolutePath());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException | RuntimeException ignored) {
            // fall back to the class path entries
        }
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root.resolve("assets"))) {
                    try (Stream<Path> files = Files.list(root.resolve("assets"))) {
                        for (Path ns : (Iterable<Path>) files::iterator) {
                            Path file = ns.resolve("lang").resolve("en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (InputStream in = Files.newInputStream(file)) { read(in, table); }
                            }
                        }
                    }
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (JarEntry e : java.util.Collections.list(jar.entries())) {
                            if (LANG_FILE.matcher(e.getName()).matches()) {
                                try (InputStream in = jar.getInputStream(e)) { read(in, table); }
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // an unreadable root adds nothing
            }
        }
        return table;
    }

    private static void read(InputStream in, Map<String, String> table) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && java.util.Objects.equals(fallback, t.fallback)
                && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return 31 * key.hashCode() + Arrays.hashCode(args); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
