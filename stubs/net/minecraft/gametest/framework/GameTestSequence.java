// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTestSequence (host): records its steps in order.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestSequence {
    /** Each step: true = wait until it runs without a failed assertion, false = run once. */
    public final List<Runnable> steps = new ArrayList<>();
    public final List<Boolean> waits = new ArrayList<>();

    public GameTestSequence m_177552_(Runnable condition) { steps.add(condition); waits.add(true); return this; }  // thenWaitUntil
    public GameTestSequence m_177562_(Runnable action) { steps.add(action); waits.add(false); return this; }     // thenExecute
}
