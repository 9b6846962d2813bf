// Stand-in for Minecraft 1.20.1 net.minecraft.world.food.FoodData (host): plain working subset.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;

// Food level (0-20), saturation and exhaustion of a player. Each 4 exhaustion costs a saturation
// point, or a food point once saturation is gone (not on peaceful). With natural regeneration a hurt
// player heals from saturation every 10 ticks at full food, 1 health every 80 ticks at food 18+,
// and starves 1 health every 80 ticks at food 0 (down to 10 on easy, 1 on normal).
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }

    public void m_38710_(Player player) {
        Difficulty difficulty = player.m_9236_().m_46791_();
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else if (difficulty != Difficulty.PEACEFUL) foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean regen = player.m_9236_().m_46469_().m_46207_(GameRules.f_46139_);
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        if (regen && saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float used = Math.min(saturationLevel, 6.0F);
                player.m_5634_(used / 6.0F);
                m_38703_(used);
                tickTimer = 0;
            }
        } else if (regen && foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                float floor = difficulty == Difficulty.HARD ? 0.0F : difficulty == Difficulty.NORMAL ? 1.0F : 10.0F;
                if (player.m_21223_() > floor) player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int food) { foodLevel = food; }
    public float m_38722_() { return saturationLevel; }
    public void m_38717_(float saturation) { saturationLevel = saturation; }
    public void m_38703_(float exhaustion) { exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F); }
    public boolean m_38721_() { return foodLevel < 20; }

    public void m_38715_(CompoundTag tag) {
        if (!tag.m_128425_("foodLevel", 99)) return;
        foodLevel = tag.m_128451_("foodLevel");
        tickTimer = tag.m_128451_("foodTickTimer");
        saturationLevel = tag.m_128457_("foodSaturationLevel");
        exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
    }

    public void m_38719_(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }
}
