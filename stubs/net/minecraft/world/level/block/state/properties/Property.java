// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.Property (host): plain working subset.
package net.minecraft.world.level.block.state.properties;

/**
 * Name and value class only; toString gives just the name, where Minecraft also prints the value
 * class and possible values.
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String m_61708_() { return name; }
    public Class<T> m_61709_() { return type; }

    @Override public String toString() { return name; }
}
