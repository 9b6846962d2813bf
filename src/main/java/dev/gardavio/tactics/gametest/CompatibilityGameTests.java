/*
 * Tests the retaliation goal from the mutantmonsters mod against a spawned mutant skeleton and a
 * husk, and passes at once when that mod is not loaded. Each test builds the goal by reflection
 * from the mob and an empty Class array, sets the mob's tick counter to 20 and records the husk as
 * its attacker. It then probes the goal's continue check after breaking its state: one test nulls
 * the stored target field in TargetGoal, and the other first activates and starts the goal, then
 * removes the husk. Both discard the two entities in a finally block.
 */
package dev.gardavio.tactics.gametest;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.Husk;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Guards for the Mutant Monsters retaliation goal: invalid targets must make the goal stop
 * without crashing.
 */
@GameTestHolder("zombie_legion_tactics")
@PrefixGameTestTemplate(false)
public final class CompatibilityGameTests {
    @GameTest(m_177046_ = "battlefield", m_177043_ = "compatibility")
    public static void mutantRetaliationRejectsMissingSavedTarget(final GameTestHelper helper) throws Exception {
        // Without the mod, the test succeeds and returns before it touches the mod's registry
        // entry or classes.
        if (!ModList.get().isLoaded("mutantmonsters")) {
            helper.m_177412_();
            return;
        }

        // The entity type comes from the registry by id, and the new instance is cast to
        // PathfinderMob, as the goal's constructor requires; it joins the level only at the add
        // call further down.
        final EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mutantmonsters", "mutant_skeleton"));
        final PathfinderMob mutant = (PathfinderMob) type.m_20615_(helper.m_177100_());
        final Husk current = helper.m_177176_(EntityType.f_20458_, new BlockPos(25, 1, 24));
        current.m_21557_(true);
        final BlockPos mutantPos = helper.m_177449_(new BlockPos(24, 1, 24));
        mutant.m_6027_(mutantPos.m_123341_() + 0.5D, mutantPos.m_123342_(), mutantPos.m_123343_() + 0.5D);
        mutant.m_21557_(true);
        helper.m_177100_().m_7967_(mutant);
        try {
            // Loading the class by name lets this file compile without the mod present. The
            // constructor is looked up with a PathfinderMob and a Class array parameter.
            final Class<?> goalType = Class.forName("fuzs.mutantmonsters.world.entity.ai.goal.HurtByNearestTargetGoal");
            final Goal goal = (Goal) goalType.getConstructor(PathfinderMob.class, Class[].class).newInstance(mutant, new Class[0]);
            mutant.f_19797_ = 20;
            mutant.m_6710_(current);
            mutant.m_6703_(current);
            // Clear the goal's stored target while the mob itself still has a live target.
            final Field savedTarget = ObfuscationReflectionHelper.findField(TargetGoal.class, "f_26137_");
            savedTarget.set(goal, null);
            // This confirms that only the goal's copy was cleared, so a false continue result
            // below comes from the null field and not from a dead or missing mob target.
            helper.m_246336_(mutant.m_5448_() == current && current.m_6084_(),
                "The live mob target must remain valid");
            helper.m_246336_(!goal.m_8045_(), "Missing internal retaliation target must stop safely");
        } finally {
            // This runs whether or not a check throws, so neither entity outlives the test.
            mutant.m_146870_();
            current.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "battlefield", m_177043_ = "compatibility")
    public static void mutantRetaliationKeepsHealthyTargetsAndRejectsRemovedOnes(final GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("mutantmonsters")) {
            helper.m_177412_();
            return;
        }

        final EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("mutantmonsters", "mutant_skeleton"));
        final PathfinderMob mutant = (PathfinderMob) type.m_20615_(helper.m_177100_());
        final Husk target = helper.m_177176_(EntityType.f_20458_, new BlockPos(25, 1, 24));
        target.m_21557_(true);
        final BlockPos mutantPos = helper.m_177449_(new BlockPos(24, 1, 24));
        mutant.m_6027_(mutantPos.m_123341_() + 0.5D, mutantPos.m_123342_(), mutantPos.m_123343_() + 0.5D);
        mutant.m_21557_(true);
        helper.m_177100_().m_7967_(mutant);
        try {
            final Class<?> goalType = Class.forName("fuzs.mutantmonsters.world.entity.ai.goal.HurtByNearestTargetGoal");
            final Goal goal = (Goal) goalType.getConstructor(PathfinderMob.class, Class[].class).newInstance(mutant, new Class[0]);
            mutant.f_19797_ = 20;
            // Unlike the previous test, no mob target is set here and only the attacker is
            // recorded, so activation must come from the goal itself.
            mutant.m_6703_(target);
            helper.m_246336_(goal.m_8036_(), "A real hostile attack must activate retaliation");
            // The continue check is made only after the goal has been started, matching the order
            // the goal normally runs in.
            goal.m_8056_();
            helper.m_246336_(goal.m_8045_(), "The compatibility guard must preserve valid AI behavior");
            // The husk is removed with the unloaded-to-chunk reason while the started goal still
            // refers to it, and the next check requires the goal to stop.
            target.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            helper.m_246336_(!goal.m_8045_(), "An unloaded saved target must stop without an NPE");
        } finally {
            // This runs whether or not a check throws, so both entities are discarded even when
            // the test fails partway.
            mutant.m_146870_();
            target.m_146870_();
        }
        helper.m_177412_();
    }

    private CompatibilityGameTests() {}
}
