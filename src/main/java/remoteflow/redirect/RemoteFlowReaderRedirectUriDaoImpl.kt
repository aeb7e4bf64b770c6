/*
 * Implements the data access class against a Room database, with the SQL text, parameter binding
 * and row mapping written out for each operation. Lookups run outside a transaction, reading a
 * cursor and mapping each row into an entity object. Inserts and the delete each run inside their
 * own transaction through CoroutinesRoom.execute. replaceAll wraps the inherited
 * delete-then-insert in an outer withTransaction, so the inner transactions nest into one. The
 * insert adapter and the shared delete statement are created once per instance and reused on every
 * call.
 */
package remoteflow.redirect

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import app.remoteflow.RemoteFlowReaderClientId
import app.remoteflow.RemoteFlowReaderRedirectUri
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class RemoteFlowReaderRedirectUriDaoImpl(private val __db: RoomDatabase) : RemoteFlowReaderRedirectUriDao() {
  private val __insertAdapterOfDbRemoteFlowReaderRedirectUri: EntityInsertionAdapter<DbRemoteFlowReaderRedirectUri> = object
      : EntityInsertionAdapter<DbRemoteFlowReaderRedirectUri>(__db) {
    // nullif turns an id of 0 into NULL, so SQLite assigns the next row id; an entity with id 5 is
    // inserted as 5, and OR ABORT makes a clash with an existing id fail.
    protected override fun createQuery(): String =
        "INSERT OR ABORT INTO `remote_flow_reader_redirect_uri` (`id`,`redirect_uri`,`client_id`) VALUES (nullif(?, 0),?,?)"

    protected override fun bind(statement: SupportSQLiteStatement, entity: DbRemoteFlowReaderRedirectUri) {
      statement.bindLong(1, entity.id.toLong())
      val _tmpRedirectUri: String? = entity.redirectUri.value
      // The column is NOT NULL, so a null wrapped value fails here with IllegalStateException
      // before anything is written.
      if (_tmpRedirectUri == null) {
        error("Cannot bind NULLABLE value 'value' of inline class 'RemoteFlowReaderRedirectUri' to a NOT NULL column.")
      }
      statement.bindString(2, _tmpRedirectUri)
      val _tmpClientId: String? = entity.clientId.id
      if (_tmpClientId == null) {
        error("Cannot bind NULLABLE value 'id' of inline class 'RemoteFlowReaderClientId' to a NOT NULL column.")
      }
      statement.bindString(3, _tmpClientId)
    }
  }

  private val __deleteAdapterOfDbRemoteFlowReaderRedirectUri: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    public override fun createQuery(): String {
      val _query: String = "DELETE FROM remote_flow_reader_redirect_uri"
      return _query
    }
  }

  public override suspend fun findByClientId(clientId: RemoteFlowReaderClientId): List<DbRemoteFlowReaderRedirectUri> {
    val _sql: String = "SELECT * FROM remote_flow_reader_redirect_uri WHERE client_id = ?"
    // The second argument is the number of bind parameters, matching the single ? in the query.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    val _data: String? = clientId.id
    if (_data == null) {
      error("Cannot bind NULLABLE value 'id' of inline class 'RemoteFlowReaderClientId' to a NOT NULL column.")
    }
    _statement.bindString(_argIndex, _data)
    val _cancellationSignal: CancellationSignal? = createCancellationSignal()
    // false marks this read as not needing a transaction; the cancellation signal lets coroutine
    // cancellation stop the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<DbRemoteFlowReaderRedirectUri>> {
      public override fun call(): List<DbRemoteFlowReaderRedirectUri> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _columnIndexOfRedirectUri: Int = getColumnIndexOrThrow(_cursor, "redirect_uri")
          val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_cursor, "client_id")
          // Sized to the row count so the list does not regrow; no matching rows yield an empty
          // list.
          val _result: MutableList<DbRemoteFlowReaderRedirectUri> = ArrayList(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: DbRemoteFlowReaderRedirectUri
            val _tmpId: Int
            _tmpId = _cursor.getInt(_columnIndexOfId)
            val _tmpRedirectUri: RemoteFlowReaderRedirectUri
            _tmpRedirectUri = RemoteFlowReaderRedirectUri(_cursor.getString(_columnIndexOfRedirectUri))
            val _tmpClientId: RemoteFlowReaderClientId
            _tmpClientId = RemoteFlowReaderClientId(_cursor.getString(_columnIndexOfClientId))
            _item = DbRemoteFlowReaderRedirectUri(id = _tmpId, redirectUri = _tmpRedirectUri, clientId = _tmpClientId)
            _result.add(_item)
          }
          return _result
        } finally {
          // Releasing hands the query object back to its pool, so the statement must not be used
          // after this block.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * The whole batch shares one transaction, so a failing row rolls back every row inserted before
   * it.
   */
  protected override suspend fun insertAll(entries: List<DbRemoteFlowReaderRedirectUri>): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __insertAdapterOfDbRemoteFlowReaderRedirectUri.insert(entries)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  protected override suspend fun deleteAll(): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      // The shared statement is acquired before the transaction and released in the outer finally,
      // so it is handed back even if the delete throws.
      val _stmt: SupportSQLiteStatement = __deleteAdapterOfDbRemoteFlowReaderRedirectUri.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __deleteAdapterOfDbRemoteFlowReaderRedirectUri.release(_stmt)
      }
    }
  })

  /**
   * withTransaction makes the inherited delete and insert one atomic unit; if insertAll throws,
   * the delete is rolled back too.
   */
  public override suspend fun replaceAll(entries: List<DbRemoteFlowReaderRedirectUri>): Unit = __db.withTransaction {
    super@RemoteFlowReaderRedirectUriDaoImpl.replaceAll(entries)
  }

  public companion object {
    public fun empty(): List<DbRemoteFlowReaderRedirectUri> = emptyList<DbRemoteFlowReaderRedirectUri>()
  }
}
