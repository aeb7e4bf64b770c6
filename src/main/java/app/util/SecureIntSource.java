package app.util;

public final class SecureIntSource implements IntSource {

    /**
     * One shared generator, Tb.c_2.c, serves every instance of this class.
     */
    private final Tb.c_2.a_2 random = Tb.c_2.c;

    @Override // app.util.IntSource
    public int nextInt(int bound) {
        return this.random.b(bound);
    }
}
