// Stand-in for Minecraft 1.20.1 net.minecraft.resources.ResourceLocation (host): plain working subset.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace == null || namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        // Throws IllegalArgumentException, where the real class throws ResourceLocationException,
        // so callers catching that type see nothing here.
        if (!valid(this.namespace, "_-.") || !valid(this.path, "_-./"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace/path of location: " + this.namespace + ":" + this.path);
    }

    public ResourceLocation(String location) {
        this(split(location)[0], split(location)[1]);
    }

    private static String[] split(String location) {
        int i = location.indexOf(':');
        return i < 0 ? new String[] {"minecraft", location} : new String[] {location.substring(0, i), location.substring(i + 1)};
    }

    private static boolean valid(String s, String extra) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) return false;
        }
        return true;
    }

    // tryParse: null when invalid
    public static ResourceLocation m_135820_(String location) {
        try {
            return new ResourceLocation(location);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // getPath
    public String m_135815_() { return path; }

    // getNamespace
    public String m_135827_() { return namespace; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
