/*
 * Stand-in for SQLCipher's native library: app/trust/DatabaseInitializer loads "sqlcipher" at start, and the
 * build makes this empty library of that name so that the call succeeds on the JVM. The databases go through
 * the stand-in SupportOpenHelperFactory beside it, which needs no native code.
 */
int sqlcipher_stand_in(void) { return 0; }
