// Stand-in helper for the host's data pack loading (Minecraft 1.20.1 server resources): reads data/<ns>/<kind>/<path>.json from the classpath.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

final class ClasspathData {
    private ClasspathData() { }

    /** Every data/<namespace>/<kind>/<path>.json on the classpath, keyed <namespace>:<path> (first one found wins). */
    static Map<ResourceLocation, JsonElement> list(String kind) {
        // Reads files straight from each classpath data/ root with no pack list, so which
        // duplicate wins follows class loader order rather than pack order.
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = ClasspathData.class.getClassLoader();
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) scan(roots.nextElement(), kind, out);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read data/ from the classpath", e);
        }
        return out;
    }

    private static void scan(URL root, String kind, Map<ResourceLocation, JsonElement> out) throws IOException {
        if ("file".equals(root.getProtocol())) {
            Path data;
            try { data = Paths.get(root.toURI()); } catch (URISyntaxException e) { throw new IOException(e); }
            try (Stream<Path> files = Files.walk(data)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    if (!Files.isRegularFile(file)) continue;
                    try (InputStream in = Files.newInputStream(file)) { read(data.relativize(file).toString().replace('\\', '/'), kind, in, out); }
                }
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.isDirectory() || !entry.getName().startsWith("data/")) continue;
                    try (InputStream in = jar.getInputStream(entry)) { read(entry.getName().substring(5), kind, in, out); }
                }
            }
        }
    }

    private static void read(String relative, String kind, InputStream in, Map<ResourceLocation, JsonElement> out) {
        int slash = relative.indexOf('/');
        String folder = kind + "/";
        if (slash < 0 || !relative.endsWith(".json") || !relative.startsWith(folder, slash + 1)) return;
        String namespace = relative.substring(0, slash);
        String path = relative.substring(slash + 1 + folder.length(), relative.length() - ".json".length());
        out.putIfAbsent(new ResourceLocation(namespace, path), JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
    }
}
