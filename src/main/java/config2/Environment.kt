/*
 * Lists the two server environments, each pairing an id with a base URL and a public key string.
 * AppConfig takes its default url and publicKey from the chosen entry.
 */
package config2

public enum class Environment(public val id: String, public val url: String, public val publicKey: String) {
    TEST(id = "test", url = "https://tma.identita.gov.cz", publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxv+oZ/69lrOvtXmW9UjWZuX9UOdo7Hfq0ePSHICfWjQkgoToQN4ep7IQhSgY/dS8rVfSgYk6noQgeeMemFDiJ+uNGFvyrq6uwUvpQlUimjdgZMgw5J06tgVJLF32FJi98cEU/2M3d7B/opl/TmeY4vWGTErqewGFfOuhPr6KrPXUHfyyiLffgQLZ/LDGpyjZYi6dRqtcPT6g+G5xKsefR/HE0Rn+5YPT/oUv2X1BZdhNr2qrIlx+qy3oPveu3J4RaWb5yZy22pTJybQ8SqHMdBMs31VTazAfOA48/TQiHi2eWsiBguXvxFsojl0zVsrQ20x/Eu/WFoer1cbaTtaIRQIDAQAB"),
    PROD(id = "prod", url = "https://ma.identita.gov.cz", publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA+kcq7Hr7UysZaefDeHHISHn61+lKCLVEPpXvGvJ4F2AKRgo6FYhlrs2ySbLuF6gsUaWD71ja0gp8sm+6K+ue+xTcSyfgvXg9xAaAWwpzGux007ERm4sKhBF2OnqAerruoG0+CQZH00xgjXXY7UhAfla9Vxcgioo1VgjMP0p4HNOG/uIAg5r6S8IfRYQ6UIl9HoQVfcnZe0DWZbeHBbkFqZsnF1LmeSaK3fyzqXNkUNI0AsNj8PXOOhyAh240B/1mjT0Ga1Y1Sc1KvPCgRdbooGQKZRjfK2LuH090CvzufBChsBIvSC0mHz0LSt8dppAgzu7ToRYiqAg0BSxUDsaT4QIDAQAB");
    public companion object {
        /**
         * Matches the id exactly and with case. An unknown id, such as "staging" or "TEST" in
         * capitals, falls back to PROD instead of failing, so a mistyped id silently targets
         * production.
         */
        public fun fromId(id: String): Environment = entries.firstOrNull { it.id == id } ?: PROD
    }
}
