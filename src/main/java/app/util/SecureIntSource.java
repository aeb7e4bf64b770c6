package app.util;

public final class SecureIntSource implements IntSource {

    /**
     * One shared generator, Random.Default, serves every instance of this class.
     */
    private final kotlin.random.Random.Default random = kotlin.random.Random.Default;

    @Override // app.util.IntSource
    public int nextInt(int bound) {
        return this.random.nextInt(bound);
    }
}
