// Stand-in machinery: RandomSource backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

final class JavaRandomSource implements RandomSource {
    private final Random random;

    JavaRandomSource(Random random) {
        this.random = random;
    }

    @Override
    public float nextFloat() {
        return this.random.nextFloat();
    }

    @Override
    public int nextInt(int bound) {
        return this.random.nextInt(bound);
    }
}
