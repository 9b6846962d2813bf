// Stand-in for Mutant Monsters fuzs.mutantmonsters.animation.Animation: plain working subset.
package fuzs.mutantmonsters.animation;

/** A named animation lasting a fixed number of ticks. */
public final class Animation {
    private final String name;
    private final int duration;

    public Animation(String name, int duration) {
        this.name = name;
        this.duration = duration;
    }

    public String name() { return name; }
    public int duration() { return duration; }
    @Override public String toString() { return "Animation[" + name + "]"; }
}
