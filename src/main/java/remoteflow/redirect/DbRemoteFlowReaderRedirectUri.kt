/*
 * Declares a Room table row that pairs one redirect URI with its owning client ID, keyed by an
 * integer id that defaults to 0 so inserts get a generated key.
 */
package remoteflow.redirect

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri

@Entity(tableName = "remote_flow_reader_redirect_uri")
data class DbRemoteFlowReaderRedirectUri(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int = 0,

    @ColumnInfo(name = "redirect_uri")
    val redirectUri: RemoteFlowReaderRedirectUri,

    @ColumnInfo(name = "client_id")
    val clientId: RemoteFlowReaderClientId,
)
