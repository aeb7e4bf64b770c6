/*
 * Room database implementation for the single table remote_flow_reader_redirect_uri, which stores
 * an auto-numbered id with a redirect_uri and client_id text pair. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates and drops the table, notifies registered callbacks and
 * validates the on-disk schema against the expected one. getDao hands out one lazily created DAO
 * bound to this database. createInvalidationTracker watches the same table so that changes to it
 * can be observed. clearAllTables empties the table inside a transaction, then checkpoints the WAL
 * and vacuums.
 */
package cz.gov.sellalia.library.common.internal.core.db;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;

import remoteflow.redirect.RemoteFlowReaderRedirectUriDao;
import remoteflow.redirect.RemoteFlowReaderRedirectUriDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.LazyKt;

public final class CommonDatabase_Impl extends CommonDatabase {
  private final Lazy helperFactory$delegate;

  public CommonDatabase_Impl() {
    // The DAO is built on the first getValue call, not in the constructor. Kotlin's default lazy
    // is synchronized, so concurrent first calls still share one instance.
    helperFactory$delegate = LazyKt.lazy(() -> new RemoteFlowReaderRedirectUriDaoImpl(this));
  }

  @Override
  public RemoteFlowReaderRedirectUriDao getDao() {
    final RemoteFlowReaderRedirectUriDao _tmp = (RemoteFlowReaderRedirectUriDao)helperFactory$delegate.getValue();
    return _tmp;
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final Map<Class<?>, Object> _shadow = new HashMap<Class<?>, Object>();
    // Registers the DAO type exposed by getDao; it needs no type converters (empty list).
    _shadow.put(RemoteFlowReaderRedirectUriDao.class, RemoteFlowReaderRedirectUriDaoImpl.Companion.empty());
    return _shadow;
  }

  @Override
  public void clearAllTables() {
    // Room throws here when this is called on the main thread, unless main-thread queries were
    // allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE removes every row but keeps the table and its AUTOINCREMENT counter.
      _db.execSQL("DELETE FROM `remote_flow_reader_redirect_uri`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even if the delete fails. The transaction is ended first, so a
      // failed delete is not committed. Then the WAL is checkpointed and the returned cursor is
      // closed at once.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when clearAllTables runs from within another transaction.
      if(!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
    // No auto-migrations exist; the spec map is only null-checked.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    Intrinsics.checkNotNullParameter(config, "config");
    // Schema version 1. The first hash is the identity hash also written to room_master_table
    // below; Room compares the stored copy on open to detect a schema change. The second string is
    // the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // IF NOT EXISTS keeps creation harmless when the table already exists; AUTOINCREMENT stops
        // ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE IF NOT EXISTS `remote_flow_reader_redirect_uri` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `redirect_uri` TEXT NOT NULL, `client_id` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row, however often this
        // runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5dbc044cf778bd8c6af65e9640cfaf8f')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Only the data table is dropped; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `remote_flow_reader_redirect_uri`");
        final List _cb = CommonDatabase_Impl.this.mCallbacks;
        if(_cb != null) {
          final Iterator _i = _cb.iterator();
          while(_i.hasNext()) {
            // every registered callback is told of the destructive migration
            ((RoomDatabase.Callback) _i.next()).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // mCallbacks is null when no callback was registered, in which case the loop is skipped.
        final List _cb = CommonDatabase_Impl.this.mCallbacks;
        if(_cb != null) {
          final Iterator _i = _cb.iterator();
          while(_i.hasNext()) {
            ((RoomDatabase.Callback) _i.next()).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // mDatabase is assigned before the tracker is initialised, so it runs with the new database already
        // stored.
        CommonDatabase_Impl.this.mDatabase = db;
        CommonDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List _cb = CommonDatabase_Impl.this.mCallbacks;
        if(_cb != null) {
          final Iterator _i = _cb.iterator();
          while(_i.hasNext()) {
            ((RoomDatabase.Callback) _i.next()).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // No preparation is needed before migrations run.
        Intrinsics.checkNotNullParameter(db, "db");
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // After a migration, Room removes any FTS sync triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        // Expected columns: all three are NOT NULL with no default, id has primary key position 1,
        // and the two text columns have 0, meaning they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsRemoteFlowReaderRedirectUri = new HashMap<String, TableInfo.Column>(3);
        _columnsRemoteFlowReaderRedirectUri.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRemoteFlowReaderRedirectUri.put("redirect_uri", new TableInfo.Column("redirect_uri", "TEXT", true, 0, null, 1));
        _columnsRemoteFlowReaderRedirectUri.put("client_id", new TableInfo.Column("client_id", "TEXT", true, 0, null, 1));
        // No foreign keys or indices are expected, so an index that exists on disk makes
        // validation fail.
        final HashSet _foreignKeysRemoteFlowReaderRedirectUri = new HashSet(0);
        final HashSet _indicesRemoteFlowReaderRedirectUri = new HashSet(0);
        final TableInfo _infoRemoteFlowReaderRedirectUri = new TableInfo("remote_flow_reader_redirect_uri", _columnsRemoteFlowReaderRedirectUri, _foreignKeysRemoteFlowReaderRedirectUri, _indicesRemoteFlowReaderRedirectUri);
        // Reads the actual table description from the open database for comparison.
        final TableInfo _existingRemoteFlowReaderRedirectUri = TableInfo.read(db, "remote_flow_reader_redirect_uri");
        if(!_infoRemoteFlowReaderRedirectUri.equals(_existingRemoteFlowReaderRedirectUri)) {
          // On mismatch the message shows the expected description under "Expected:" and the
          // actual one under "Found:" on separate lines.
          return new RoomOpenHelper.ValidationResult(false, (("remote_flow_reader_redirect_uri(cz.gov.sellalia.library.common.internal.trustedlist.remoteflowreader.db.DbRemoteFlowReaderRedirectUri).\n" + " Expected:\n") + _infoRemoteFlowReaderRedirectUri + "\n" + " Found:\n") + _existingRemoteFlowReaderRedirectUri);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5dbc044cf778bd8c6af65e9640cfaf8f", "383a1eacff6a9a524aa20e7e44dec344");
    // The open callback is attached here, so the delegate above only runs through this helper.
    // Context and name come from config, and a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker covers only this table, with no shadow tables and no views.
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "remote_flow_reader_redirect_uri");
  }
}
