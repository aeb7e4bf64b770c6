package qa

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import share.ShareFile

/**
 * The reader's share-file pieces. One controller for the process, so the clean-up that a finished
 * share schedules is the one that a new share cancels.
 */
val shareModule = module {
    single { FilterDocumentsToShareUseCase() }
    single { ShareFile(androidContext()) }
    single { TempDocumentFileManager(androidContext(), get()) }
    single { ShareDocumentsController(get(), get(), get(), get()) }
}
