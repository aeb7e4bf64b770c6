/*
 * Declares Room data access for redirect URI rows, offering lookup by client ID and a public
 * replace operation built from protected delete and insert steps that callers cannot run
 * separately.
 */
package remoteflow.redirect

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.remoteflow.RemoteFlowReaderClientId

@Dao
abstract class RemoteFlowReaderRedirectUriDao {

    @Query("SELECT * FROM remote_flow_reader_redirect_uri WHERE client_id = :clientId")
    abstract suspend fun findByClientId(clientId: RemoteFlowReaderClientId): List<DbRemoteFlowReaderRedirectUri>

    @Query("DELETE FROM remote_flow_reader_redirect_uri")
    protected abstract suspend fun deleteAll()

    @Insert
    protected abstract suspend fun insertAll(entries: List<DbRemoteFlowReaderRedirectUri>)

    // Replaces every stored redirect URI within one transaction.
    @Transaction
    open suspend fun replaceAll(entries: List<DbRemoteFlowReaderRedirectUri>) {
        // Deleting first makes the new list the whole table content; an empty list leaves the
        // table empty.
        deleteAll()
        insertAll(entries)
    }
}
