// Stand-in for Minecraft 1.20.1 net.minecraft.advancements.Criterion (host): plain working subset (the trigger id of one criterion).
package net.minecraft.advancements;

public class Criterion {
    private final String trigger;

    public Criterion(String trigger) { this.trigger = trigger; }

    public String trigger() { return trigger; }
    public CriterionTriggerInstance m_11416_() { return trigger.isEmpty() ? null : () -> new net.minecraft.resources.ResourceLocation(trigger); }
}
