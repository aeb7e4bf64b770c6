package app.util;

public interface IntSource {
    /**
     * Supplies an int limited by bound; SecureIntSource delegates to Random.Default.
     */
    int nextInt(int bound);
}
