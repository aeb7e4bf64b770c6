package app.reader

import app.data.DataRepository
import app.handover.session.BelraRoSigningData
import app.handover.session.ReaderPrivateKey
import app.handover.session.ReaderSessionStep
import app.keys.KeyAlias
import app.keys.UserKeyRepository
import auth.remote.CertAuthClient
import signature.SignatureAlgorithm

/**
 * Signs the proximity reader's request (ReaderAuth) with the reader-auth key and the certificate
 * issued for it: a verifier's (issueVerifierReaderCertificate) when a verifier instance is given,
 * else the citizen's own wallet reader (issueWalletReaderCertificate). Both keys are P-256, so
 * ES256.
 */
class StoredReaderSessionStep(
    private val verifierInstanceId: String?,
    private val readerRepository: DataRepository,
    private val userKeyRepository: UserKeyRepository,
    private val certificateStore: CertAuthClient,
) : ReaderSessionStep {
    override suspend fun generate(): BelraRoSigningData {
        val alias: KeyAlias = verifierInstanceId?.let { KeyAlias.ResultPayload(it) } ?: readerRepository.requireReader()
        // Without an issued certificate there is nothing to sign with; the key and the certificate
        // are made and stored together.
        val key = checkNotNull(userKeyRepository.fetchKeyPair(alias)) { "Reader auth key missing" }
        val certificate = checkNotNull(certificateStore.register(alias)) { "Reader certificate missing" }
        return BelraRoSigningData(SignatureAlgorithm.ES256, ReaderPrivateKey(key.value.keyPair.private), certificate)
    }
}
