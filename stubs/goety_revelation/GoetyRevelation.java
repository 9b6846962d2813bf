// Stand-in for the Goety Revelation mod class (mod id "goety_revelation"); the add-on only checks that it is loaded.
package goety_revelation;

import net.minecraftforge.fml.common.Mod;

@Mod(GoetyRevelation.MODID)
public class GoetyRevelation {
    public static final String MODID = "goety_revelation";
}
