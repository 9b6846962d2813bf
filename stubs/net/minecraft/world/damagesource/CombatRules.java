// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.CombatRules (host): vanilla armor/protection numbers.
package net.minecraft.world.damagesource;

public class CombatRules {
    // getDamageAfterAbsorb: armor counts for at least a fifth of itself, at most 20 points; each point blocks 4%
    public static float m_19272_(float damage, float armor, float toughness) {
        float hardness = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / hardness));
        return damage * (1.0F - effective / 25.0F);
    }

    // getDamageAfterMagicAbsorb: protection points capped to 20, each blocks 4%
    public static float m_19269_(float damage, float protection) {
        float clamped = Math.max(0.0F, Math.min(20.0F, protection));
        return damage * (1.0F - clamped / 25.0F);
    }
}
