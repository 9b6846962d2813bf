// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.Attribute (host): plain working subset.
package net.minecraft.world.entity.ai.attributes;

/**
 * Unlike Minecraft, no getter exposes the syncable flag.
 */
public class Attribute {
    private final double defaultValue;
    private boolean syncable;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    // getDefaultValue
    public double m_22082_() { return defaultValue; }
    // setSyncable
    public Attribute m_22084_(boolean syncable) { this.syncable = syncable; return this; }
    // sanitizeValue
    public double m_6740_(double value) { return value; }

    @Override public String toString() { return descriptionId; }
}
