package app.auth

/** The partition of the NIA mobile API that the application was registered in. */
@JvmInline
value class PartitionId(val value: Int) {
    companion object {
        fun validate(value: Int): PartitionId = PartitionId(value)
    }
}
