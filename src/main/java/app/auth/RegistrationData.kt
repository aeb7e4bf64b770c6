/*
 * Holds an ApplicationId, OtpSecret and PartitionId together as one immutable value.
 */
package app.auth

data class RegistrationData(
  val applicationId: ApplicationId,
  val otpSecret: OtpSecret,
  val partitionId: PartitionId
)
