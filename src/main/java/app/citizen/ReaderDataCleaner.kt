package app.citizen

import auth.remote.CertAuthClient as ReaderIndex
import app.coroutines.AppCoroutineScope
import app.keyops.KeyOperationHandler
import app.logging.Logger
import app.reader.ReaderRepository
import app.reader.storage.ReaderStore
import app.registry.CitizenRegistry
import app.service.AppService
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// Component through which the dependencies of this file are resolved
private val koinComponent: KoinComponent = object : KoinComponent {}

/**
 * Service clears all data of the reader from the citizen device
 */
class ReaderDataCleaner {

    /**
     * Injected lazily, so each dependency is resolved on first use inside a coroutine, not when
     * the cleaner is constructed.
     */
    private val cacheService: AppCoroutineScope by koinComponent.inject()
    private val readerStore: ReaderStore by koinComponent.inject()
    private val readerRepository: ReaderRepository by koinComponent.inject()
    private val readerIndex: ReaderIndex by koinComponent.inject()
    private val citizenRegistry: CitizenRegistry by koinComponent.inject()
    private val readerCleaner: KeyOperationHandler by koinComponent.inject()
    private val readerCertificateIssuer: AppService by koinComponent.inject()

    /**
     * This function deletes all reader data from the citizen device
     */
    fun deleteReaderData(onResult: (Result<Unit>) -> Unit) {
        cacheService.launch {
            Logger.instance().log("deleteReaderData of citizen started")
            // If requireReader throws, deleteReader is skipped and that failure is what reaches
            // onResult.
            val res = kotlin.runCatching {
                val reader = readerRepository.requireReader()
                readerCleaner.handle(reader)
            }
            // Logged after success and failure alike, because runCatching has already caught any
            // exception.
            Logger.instance().log("deleteReaderData of citizen finished")
            onResult(res)
        }
    }

    /**
     * This function checks if data of reader exists on the citizen device or not
     */
    fun hasReader(onResult: (Result<Boolean>) -> Unit) {
        cacheService.launch {
            val res = kotlin.runCatching {
                // No reader gives false; otherwise the result is true only when the index holds a
                // certificate for that reader.
                val reader = readerRepository.findReader() ?: return@runCatching false
                readerIndex.register(reader) != null
            }
            onResult(res)
        }
    }

    /**
     * This function clears the reader store on the citizen device
     */
    fun clearReaderStore(onResult: (Result<Unit>) -> Unit) {
        cacheService.launch {
            val res = kotlin.runCatching {
                readerStore.clear()
            }
            onResult(res)
        }
    }

    /**
     * This function deletes citizen registry
     */
    fun deleteCitizenRegistry(onResult: (Result<Unit>) -> Unit) {
        cacheService.launch {
            val res = kotlin.runCatching {
                citizenRegistry.delete()
            }
            onResult(res)
        }
    }

    /**
     * This function issues the wallet-reader certificate of the registered wallet
     * (issueWalletReaderCertificate); nothing issued it before
     */
    fun issueWalletReaderCertificate(onResult: (Result<Unit>) -> Unit) {
        cacheService.launch {
            val res = kotlin.runCatching {
                readerCertificateIssuer.issueWalletReaderCertificate()
            }
            onResult(res)
        }
    }
}
