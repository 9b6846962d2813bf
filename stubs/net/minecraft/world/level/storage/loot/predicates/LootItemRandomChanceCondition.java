// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition (host): plain working subset.
package net.minecraft.world.level.storage.loot.predicates;

import net.minecraft.world.level.storage.loot.LootContext;

public class LootItemRandomChanceCondition implements LootItemCondition {
    public final float f_81921_;

    public LootItemRandomChanceCondition(float probability) { this.f_81921_ = probability; }

    @Override public boolean test(LootContext context) { return context.m_230907_().m_188501_() < f_81921_; }
}
