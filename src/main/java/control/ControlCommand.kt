package control

/** Values written to the ISO 18013-5 State characteristic: start and end of a session. */
enum class ControlCommand(val value: ByteArray) {
    START(byteArrayOf(0x01)),
    END(byteArrayOf(0x02)),
}
