package random;

import java.util.Random;

/** The random source of the statistic upload times, created on first use. */
public final class RandomHolder {
    public static Random random;

    private RandomHolder() {
    }
}
