// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.CriterionTriggerInstance (host): a criterion's trigger, known by its id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance {
    ResourceLocation m_7294_();
}
