// Stand-in for Curios top.theillusivec4.curios.api.SlotAttribute: plain working subset.
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.ai.attributes.Attribute;

/** An attribute that stands for extra slots of one curio slot type rather than an entity stat. */
public class SlotAttribute extends Attribute {
    private static final Map<String, SlotAttribute> SLOT_ATTRIBUTES = new HashMap<>();
    private final String identifier;

    private SlotAttribute(String identifier) {
        super("curios.slot." + identifier, 0.0D);
        this.identifier = identifier;
    }

    public static SlotAttribute getOrCreate(String identifier) {
        return SLOT_ATTRIBUTES.computeIfAbsent(identifier, SlotAttribute::new);
    }

    public String getIdentifier() { return identifier; }
}
