package app.util;

public interface IntSource {
    /**
     * Supplies an int limited by bound; SecureIntSource delegates to Tb.c_2.c.
     */
    int nextInt(int bound);
}
