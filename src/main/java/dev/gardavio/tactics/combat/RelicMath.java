package dev.gardavio.tactics.combat;

/** Pure relic accounting helpers. */
public final class RelicMath {
    /** Fraction of damage left after the stronger of the Advanced and Supreme piece reductions. */
    public static float protectionFactor(int advancedPieces, int supremePieces) {
        // Each Advanced piece gives 9%, capped at 95%. Four pieces give 36%.
        int normal = Math.min(95, Math.max(0, advancedPieces) * 9);
        // Each Supreme piece gives 9.8%, rounded and capped at 99%. Four pieces give 39%, so the
        // factor is 0.61.
        int upgraded = Math.min(99, Math.round(Math.max(0, supremePieces) * 9.8F));
        return (100 - Math.max(normal, upgraded)) / 100.0F;
    }

    /** Clamps a loss to what is left of the given fraction of the maximum after earlier losses. */
    public static float budgetedLoss(float requested, float rawMaximum, float fraction, float alreadyUsed) {
        if (rawMaximum <= 0.0F || !Float.isFinite(rawMaximum)) return 0.0F;
        float available = Math.max(0.0F, rawMaximum * fraction - Math.max(0.0F, alreadyUsed));
        // A non-finite request takes all of the remaining budget. With a maximum of 20, a fraction
        // of 0.5 and 4 already used, at most 6 is left.
        return Math.min(Math.max(0.0F, Float.isFinite(requested) ? requested : available), available);
    }

    /** Scales positive finite damage, capped; anything else yields zero. */
    public static float commanderDamage(float amount, float scale, float cap) {
        return amount <= 0.0F || !Float.isFinite(amount) ? 0.0F : Math.min(amount * scale, cap);
    }

    public static double rendFraction(int stacks, double perStack, double maximum) {
        // Negative stacks or rates count as zero. The result never exceeds a non-negative maximum.
        return Math.min(Math.max(0.0D, maximum), Math.max(0, stacks) * Math.max(0.0D, perStack));
    }

    private RelicMath() {}
}
