// Stand-in for the RevelationFix mod class (mod id "revelationfix"). Its combat-flag mixins are stood in for by
// members on the host's DamageSource and LivingEvent (revelationfix$setBypassAll, revelationfix$hacked*).
package com.mega.revelationfix;

import net.minecraftforge.fml.common.Mod;

@Mod(RevelationFix.MODID)
public class RevelationFix {
    public static final String MODID = "revelationfix";
}
