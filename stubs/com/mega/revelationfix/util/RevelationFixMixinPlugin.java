// Stand-in for RevelationFix's com.mega.revelationfix.util.RevelationFixMixinPlugin: names of guarded (renamed) mixin
// methods and the two guard numbers they take, fixed once per run.
package com.mega.revelationfix.util;

import java.util.concurrent.ThreadLocalRandom;

public class RevelationFixMixinPlugin {
    private static final int MAGIC_1 = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
    private static final int MAGIC_2 = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);

    /** The name a guarded mixin method is given in this run. */
    public static String getDynamicMethodName(String name) { return name + "$" + Integer.toHexString(MAGIC_1 ^ MAGIC_2); }
    public static int getMagicNum1() { return MAGIC_1; }
    public static int getMagicNum2() { return MAGIC_2; }
}
