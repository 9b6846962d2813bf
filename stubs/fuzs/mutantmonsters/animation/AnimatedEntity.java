// Stand-in for Mutant Monsters fuzs.mutantmonsters.animation.AnimatedEntity: plain working subset.
package fuzs.mutantmonsters.animation;

/** An entity playing at most one animation at a time, counted in ticks since it began. */
public interface AnimatedEntity {
    Animation getAnimation();
    void setAnimation(Animation animation);
    int getAnimationTick();
}
