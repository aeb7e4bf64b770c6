/*
 * Room database for three tables: instance_id, plus organization_profile and
 * physical_person_profile, which are both keyed by instance_id and deleted with it through
 * cascading foreign keys. The open helper built in createOpenHelper creates the tables on first
 * use. On every open it turns on foreign keys, starts the invalidation tracker and relays
 * lifecycle events to the registered callbacks. It also checks the stored schema against the
 * expected columns and keys. DAOs are created lazily, and each accessor returns one shared
 * instance per database object.
 */
package cz.gov.sellalia.user.internal.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

import instanceid.InstanceIdDao;
import instanceid.InstanceIdDaoImpl;
import profile.store.OrganizationProfileDaoImpl;
import profile.store.ProfileDao;
import user.UserDao;
import user.UserDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build a single DAO,
     * and every later call returns that same instance.
     */
    private final Lazy userDao = LazyKt.lazy(() -> {
        return createUserDao(this);
    });
    private final Lazy instanceIdDao = LazyKt.lazy(() -> {
        return createInstanceIdDao(this);
    });
    private final Lazy organizationProfileDao = LazyKt.lazy(() -> {
        return createOrganizationProfileDao(this);
    });

    /**
     * Each factory hands this database to the DAO constructor, so the DAO runs its queries through
     * this object's open helper and transactions.
     */
    private static final UserDaoImpl createUserDao(UserDatabase_Impl database) {
        return new UserDaoImpl(database);
    }

    private static final InstanceIdDaoImpl createInstanceIdDao(UserDatabase_Impl database) {
        return new InstanceIdDaoImpl(database);
    }

    private static final OrganizationProfileDaoImpl createOrganizationProfileDao(UserDatabase_Impl database) {
        return new OrganizationProfileDaoImpl(database);
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed,
        // because the deletes, checkpoint and VACUUM block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Foreign key checks wait until commit, so the order of the three deletes cannot break
            // a constraint halfway through the transaction.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // With foreign_keys ON (set in onOpen), deleting the parent rows already cascades to
            // both profile tables, and the next two deletes clear any rows that remain.
            _db.execSQL("DELETE FROM `instance_id`");
            _db.execSQL("DELETE FROM `organization_profile`");
            _db.execSQL("DELETE FROM `physical_person_profile`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even if a delete throws; if setTransactionSuccessful was not reached, the
            // transaction rolls back and nothing is deleted.
            super.endTransaction();
            // A full WAL checkpoint writes the logged changes back into the main file. The cursor
            // is closed at once because only the side effect is needed. VACUUM runs only outside a
            // transaction because SQLite refuses it inside one, for example when the caller holds
            // an outer transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views; change notifications are tracked for exactly the three named
        // tables.
        Map shadowTablesMap = new HashMap(0);
        Map viewTables = new HashMap(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "instance_id", "organization_profile", "physical_person_profile");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate carries schema version 1. The two strings after it are the identity hashes
        // that RoomOpenHelper compares with room_master_table, and the first must equal the value
        // inserted in createAllTables.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The parent table is created first so that the two profile tables can reference
                // its primary key.
                db.execSQL("CREATE TABLE IF NOT EXISTS `instance_id` (`instance_id` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`instance_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `organization_profile` (`instance_id` TEXT NOT NULL, `sub` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`instance_id`), FOREIGN KEY(`instance_id`) REFERENCES `instance_id`(`instance_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.execSQL("CREATE TABLE IF NOT EXISTS `physical_person_profile` (`instance_id` TEXT NOT NULL, `given_name` TEXT NOT NULL, `family_name` TEXT NOT NULL, PRIMARY KEY(`instance_id`), FOREIGN KEY(`instance_id`) REFERENCES `instance_id`(`instance_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // room_master_table holds one fixed row, and INSERT OR REPLACE overwrites it, so
                // only one identity hash is ever stored.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60986236cab5fef738d940a1187e56f6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Tables are dropped before callbacks learn of the destructive migration, and
                // mCallbacks is null-checked because no callbacks may have been registered.
                db.execSQL("DROP TABLE IF EXISTS `instance_id`");
                db.execSQL("DROP TABLE IF EXISTS `organization_profile`");
                db.execSQL("DROP TABLE IF EXISTS `physical_person_profile`");
                List list = UserDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                List list = UserDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored before the tracker is initialized on it. Foreign keys
                // are switched on per connection because SQLite leaves them off by default, and
                // without them ON DELETE CASCADE would not remove profile rows.
                UserDatabase_Impl.this.mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                UserDatabase_Impl.this.internalInitInvalidationTracker(db);
                List list = UserDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        ((RoomDatabase.Callback) it.next()).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Runs after migrations, so any full-text-search sync triggers left by an older
                // schema are removed before the database is used.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Validates the existing schema against the expected tables.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Column arguments are name, type, not-null and primary key position, where 1
                // marks the only key column and 0 a non-key column, followed by the default value.
                Map instanceIdColumns = new HashMap(2);
                instanceIdColumns.put("instance_id", new TableInfo.Column("instance_id", "TEXT", true, 1, null, 1));
                instanceIdColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                HashSet instanceIdForeignKeys = new HashSet(0);
                HashSet instanceIdIndices = new HashSet(0);
                TableInfo instanceIdExpected = new TableInfo("instance_id", instanceIdColumns, instanceIdForeignKeys, instanceIdIndices);
                        TableInfo instanceIdExisting = TableInfo.read(db, "instance_id");
                // The first table that differs ends validation with a failure that shows the
                // expected and found layouts, and the later tables are not checked.
                if (!instanceIdExpected.equals(instanceIdExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "instance_id(cz.gov.sellalia.user.internal.instance.db.DbInstanceId).\n Expected:\n" + instanceIdExpected + "\n Found:\n" + instanceIdExisting);
                }
                Map organizationColumns = new HashMap(4);
                organizationColumns.put("instance_id", new TableInfo.Column("instance_id", "TEXT", true, 1, null, 1));
                organizationColumns.put("sub", new TableInfo.Column("sub", "TEXT", true, 0, null, 1));
                organizationColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                organizationColumns.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                HashSet organizationForeignKeys = new HashSet(1);
                // Arguments are referenced table, ON DELETE CASCADE, ON UPDATE NO ACTION, local
                // columns and referenced columns. They must match the CREATE TABLE clause exactly,
                // or validation reports a mismatch.
                organizationForeignKeys.add(new TableInfo.ForeignKey("instance_id", "CASCADE", "NO ACTION", CollectionsKt.listOf("instance_id"), CollectionsKt.listOf("instance_id")));
                HashSet organizationIndices = new HashSet(0);
                TableInfo organizationExpected = new TableInfo("organization_profile", organizationColumns, organizationForeignKeys, organizationIndices);
                TableInfo organizationExisting = TableInfo.read(db, "organization_profile");
                if (!organizationExpected.equals(organizationExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "organization_profile(cz.gov.sellalia.user.internal.profile.verifier.db.DbVerifierProfile).\n Expected:\n" + organizationExpected + "\n Found:\n" + organizationExisting);
                }
                Map personColumns = new HashMap(3);
                personColumns.put("instance_id", new TableInfo.Column("instance_id", "TEXT", true, 1, null, 1));
                personColumns.put("given_name", new TableInfo.Column("given_name", "TEXT", true, 0, null, 1));
                personColumns.put("family_name", new TableInfo.Column("family_name", "TEXT", true, 0, null, 1));
                HashSet personForeignKeys = new HashSet(1);
                // Same key shape as organization_profile, so deleting an instance_id row removes
                // the person profile as well.
                personForeignKeys.add(new TableInfo.ForeignKey("instance_id", "CASCADE", "NO ACTION", CollectionsKt.listOf("instance_id"), CollectionsKt.listOf("instance_id")));
                HashSet personIndices = new HashSet(0);
                TableInfo personExpected = new TableInfo("physical_person_profile", personColumns, personForeignKeys, personIndices);
                TableInfo personExisting = TableInfo.read(db, "physical_person_profile");
                if (!personExpected.equals(personExisting)) {
                    return new RoomOpenHelper.ValidationResult(false, "physical_person_profile(cz.gov.sellalia.user.internal.profile.citizen.db.DbCitizenProfile).\n Expected:\n" + personExpected + "\n Found:\n" + personExisting);
                }
                // All three tables matched, so no message is needed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "60986236cab5fef738d940a1187e56f6", "2cc4d0005a0524f26adbfcd54f5022ea");
        // The helper is built with the platform factory from the configuration, with
        // RoomOpenHelper as its callback, so lifecycle events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        SupportSQLiteOpenHelper databaseInstance = config.sqliteOpenHelperFactory.create(configuration);
        return databaseInstance;
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        // No automatic migrations are declared, so an empty list is returned for any given spec
        // map.
        return new ArrayList();
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map getRequiredTypeConverters() {
        // Maps each DAO interface to the converters its implementation needs, so Room can check
        // the converters supplied when it builds the database.
        Map typeConvertersMap = new HashMap();
        typeConvertersMap.put(InstanceIdDao.class, InstanceIdDaoImpl.Companion.getRequiredConverters());
        typeConvertersMap.put(ProfileDao.class, OrganizationProfileDaoImpl.Companion.getRequiredConverters());
        typeConvertersMap.put(UserDao.class, UserDaoImpl.Companion.getRequiredConverters());
        return typeConvertersMap;
    }

    @Override
    public UserDao userDao() {
        return (UserDao) this.userDao.getValue();
    }

    @Override
    public InstanceIdDao instanceIdDao() {
        return (InstanceIdDao) this.instanceIdDao.getValue();
    }

    @Override
    public ProfileDao organizationProfileStore() {
        // The shared OrganizationProfileDaoImpl instance is returned under the ProfileDao type.
        return (ProfileDao) this.organizationProfileDao.getValue();
    }
}
