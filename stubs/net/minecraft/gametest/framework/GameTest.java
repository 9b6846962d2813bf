// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTest (host): marks a game test method and its settings.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    int m_177042_() default 100;               // timeoutTicks
    String m_177043_() default "defaultBatch"; // batch
    String m_177046_() default "";             // template
    long m_177047_() default 0L;               // setupTicks
}
