/*
 * Listens at highest priority, including to cancelled events, for attack, hurt, damage and death
 * events, and on eligible hits calls optional boolean setters with true on the damage source and
 * the event. A hit is eligible only while goety_revelation is loaded and AdvancedDamage is active,
 * and only when the attacker wields a commander blade or wears the heart and may harm the victim.
 * Method lookups are cached per runtime class; a method a class lacks is stored as null and
 * skipped, and invocation failures are logged rather than thrown.
 */
package dev.gardavio.tactics.compat;

import com.example.entity.ZombieLeaderEntity;

import dev.gardavio.tactics.GardaVioTactics;
import dev.gardavio.tactics.combat.AdvancedDamage;
import dev.gardavio.tactics.combat.CommanderHeart;
import dev.gardavio.tactics.entity.LegionItems;

import java.lang.reflect.Method;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Optional compatibility with Goety Revelation's combat flags. The flag methods are looked
 * up by name through reflection and only used while that mod is loaded.
 */
@Mod.EventBusSubscriber(modid = "zombie_legion_tactics")
public final class RevelationStrikeCompat {
    /**
     * Each component is null when the looked-up class has no public method of that name taking a
     * boolean.
     */
    private record Flags(Method bypass, Method uncancelable, Method amountUp) {}
    /**
     * ClassValue computes the lookups once per class instead of on every event; all three names
     * are looked up on every class, but only bypass is used for sources and only the other two for
     * events.
     */
    private static final ClassValue<Flags> FLAGS = new ClassValue<>() {
        protected Flags computeValue(Class<?> type) {
            return new Flags(find(type, "revelationfix$setBypassAll"),
                    find(type, "revelationfix$hackedUnCancelable"),
                    find(type, "revelationfix$hackedOnlyAmountUp"));
        }
    };

    /**
     * getMethod matches public methods, inherited ones included, that take exactly one boolean
     * parameter.
     */
    private static Method find(Class<?> type, String name) {
        try { return type.getMethod(name, boolean.class); }
        catch (NoSuchMethodException ignored) { return null; }
    }
    public static boolean wielded(LivingEntity attacker) {
        return CommanderHeart.equipped(attacker)
                || attacker.m_21205_().m_150930_(LegionItems.COMMANDER_BLADE.get())
                || attacker.m_21205_().m_150930_(LegionItems.SUPREME_COMMANDER_BLADE.get());
    }

    private static boolean eligible(LivingEntity victim, DamageSource source) {
        // Mod presence and the AdvancedDamage switch are checked before the source is inspected.
        if (!ModList.get().isLoaded("goety_revelation") || !AdvancedDamage.isActive()) return false;
        // Sources whose m_7639_ entity is not a LivingEntity are never eligible.
        if (!(source.m_7639_() instanceof LivingEntity attacker) || !wielded(attacker)
                || !AdvancedDamage.canHarm(attacker, victim)) return false;
        // Players are only affected by player attackers; zombie leaders only when
        // their defences are bypassed.
        if (victim instanceof Player && !(attacker instanceof Player)) return false;
        // Victims that are not leaders pass here; leaders pass only when bypassesDefenses returns
        // true.
        return !(victim instanceof ZombieLeaderEntity) || AdvancedDamage.bypassesDefenses(victim);
    }

    private static void enable(Object receiver, Method method) throws ReflectiveOperationException {
        // A null method is skipped, so classes that lack a given flag are tolerated.
        if (method != null) method.invoke(receiver, true);
    }

    private static void flags(LivingEntity victim, DamageSource source, Object event) {
        if (!eligible(victim, source)) return;
        try {
            // The bypass flag goes on the damage source and the other two on the event; access and
            // invocation failures are both ReflectiveOperationException and end in the warning
            // below.
            enable(source, FLAGS.get(source.getClass()).bypass());
            Flags flags = FLAGS.get(event.getClass());
            enable(event, flags.uncancelable());
            enable(event, flags.amountUp());
        } catch (ReflectiveOperationException exception) {
            GardaVioTactics.LOGGER.warn("Optional combat flag API no longer matches", exception);
        }
    }

    /**
     * receiveCanceled lets the flags be set even when an earlier listener has already cancelled
     * the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void attack(LivingAttackEvent event) { flags(event.getEntity(), event.getSource(), event); }
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void hurt(LivingHurtEvent event) { flags(event.getEntity(), event.getSource(), event); }
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void damage(LivingDamageEvent event) { flags(event.getEntity(), event.getSource(), event); }
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void death(LivingDeathEvent event) { flags(event.getEntity(), event.getSource(), event); }

    private RevelationStrikeCompat() {}
}
