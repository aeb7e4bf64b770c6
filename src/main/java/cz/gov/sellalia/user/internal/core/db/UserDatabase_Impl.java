package cz.gov.sellalia.user.internal.core.db;

import Ab.g_2;

import Bb.r_2;

import instanceid.InstanceIdDao;
import instanceid.InstanceIdDaoImpl;
import profile.store.OrganizationProfileDao;
import organizationprofile.OrganizationProfileStore;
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

import n0.u_2;

import r0.h_2;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Each DAO is built on first request through its getter, and that same instance is returned
     * afterwards.
     */
    private final Lazy userDao = g_2.b(() -> {
        return createUserDao(this);
    });
    private final Lazy instanceIdDao = g_2.b(() -> {
        return createInstanceIdDao(this);
    });
    private final Lazy organizationProfileDao = g_2.b(() -> {
        return createOrganizationProfileDao(this);
    });

    private static final UserDaoImpl createUserDao(UserDatabase_Impl database) {
        return new UserDaoImpl(database);
    }

    private static final InstanceIdDaoImpl createInstanceIdDao(UserDatabase_Impl database) {
        return new InstanceIdDaoImpl(database);
    }

    private static final OrganizationProfileDao createOrganizationProfileDao(UserDatabase_Impl database) {
        return new OrganizationProfileDao(database);
    }

    @Override
    public void f() {
        super.c();
        r0.g_2 _db = super.o().a1();
        try {
            super.e();
            // Deferring foreign-key checks until commit lets the tables be emptied in this order
            // without failing on rows still referenced mid-transaction.
            _db.S("PRAGMA defer_foreign_keys = TRUE");
            // With foreign keys enabled, emptying instance_id also cascades into both profile
            // tables, which reference it with ON DELETE CASCADE.
            _db.S("DELETE FROM `instance_id`");
            _db.S("DELETE FROM `organization_profile`");
            _db.S("DELETE FROM `physical_person_profile`");
            super.D();
        } finally {
            super.j();
            // This sits in finally, so the write-ahead log is checkpointed even when a delete
            // throws.
            _db.c1("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.H1()) {
                _db.S("VACUUM");
            }
        }
    }

    @Override
    protected androidx.room.d_2 h() {
        Map shadowTablesMap = new HashMap(0);
        Map viewTables = new HashMap(0);
        // These three names must match the tables created, dropped and validated below.
        return new androidx.room.d_2(this, shadowTablesMap, viewTables, "instance_id", "organization_profile", "physical_person_profile");
    }

    @Override
    protected h_2 i(n0.g_2 config) {
        u_2 openHelper = new u_2(config, new u_2.b_2(1) {
            @Override
            public void a(r0.g_2 db) {
                // instance_id is created first because both profile tables declare a foreign key
                // to it.
                db.S("CREATE TABLE IF NOT EXISTS `instance_id` (`instance_id` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`instance_id`))");
                db.S("CREATE TABLE IF NOT EXISTS `organization_profile` (`instance_id` TEXT NOT NULL, `sub` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`instance_id`), FOREIGN KEY(`instance_id`) REFERENCES `instance_id`(`instance_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.S("CREATE TABLE IF NOT EXISTS `physical_person_profile` (`instance_id` TEXT NOT NULL, `given_name` TEXT NOT NULL, `family_name` TEXT NOT NULL, PRIMARY KEY(`instance_id`), FOREIGN KEY(`instance_id`) REFERENCES `instance_id`(`instance_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                db.S("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This stored hash must equal the first string passed along with this callback;
                // change both together with the schema.
                db.S("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60986236cab5fef738d940a1187e56f6')");
            }

            @Override
            public void b(r0.g_2 db) {
                db.S("DROP TABLE IF EXISTS `instance_id`");
                db.S("DROP TABLE IF EXISTS `organization_profile`");
                db.S("DROP TABLE IF EXISTS `physical_person_profile`");
                List list = UserDatabase_Impl.this.h;
                if (list != null) {
                    Iterator it = list.iterator();
                    if (it.hasNext()) {
                        androidx.activity.result.d_2.a(it.next());
                        throw null;
                    }
                }
            }

            @Override
            public void c(r0.g_2 db) {
                List list = UserDatabase_Impl.this.h;
                if (list != null) {
                    Iterator it = list.iterator();
                    if (it.hasNext()) {
                        androidx.activity.result.d_2.a(it.next());
                        throw null;
                    }
                }
            }

            @Override
            public void d(r0.g_2 db) {
                UserDatabase_Impl.this.a = db;
                // SQLite leaves foreign keys off on each new connection, so this runs on every
                // open; without it the cascades and reference checks would not apply.
                db.S("PRAGMA foreign_keys = ON");
                UserDatabase_Impl.this.y(db);
                List list = UserDatabase_Impl.this.h;
                if (list != null) {
                    Iterator it = list.iterator();
                    if (it.hasNext()) {
                        androidx.activity.result.d_2.a(it.next());
                        throw null;
                    }
                }
            }

            @Override
            public void e(r0.g_2 db) {
            }

            @Override
            public void f(r0.g_2 db) {
                o0.b_2.b(db);
            }

            // Validates the existing schema against the expected tables.
            @Override
            public u_2.c_2 g(r0.g_2 db) {
                // Each expected table mirrors its CREATE TABLE statement above; a schema change
                // has to be made in both places or validation fails.
                Map instanceIdColumns = new HashMap(2);
                instanceIdColumns.put("instance_id", new o0.d_2.a_2("instance_id", "TEXT", true, 1, null, 1));
                instanceIdColumns.put("type", new o0.d_2.a_2("type", "TEXT", true, 0, null, 1));
                HashSet instanceIdForeignKeys = new HashSet(0);
                HashSet instanceIdIndices = new HashSet(0);
                o0.d_2 instanceIdExpected = new o0.d_2("instance_id", instanceIdColumns, instanceIdForeignKeys, instanceIdIndices);
                o0.d_2.b_2 tableInfoReader = o0.d_2.e;
                o0.d_2 instanceIdExisting = tableInfoReader.a(db, "instance_id");
                // Validation stops at the first mismatching table and reports only that table,
                // with both its expected and found descriptions.
                if (!instanceIdExpected.equals(instanceIdExisting)) {
                    return new u_2.c_2(false, "instance_id(cz.gov.sellalia.user.internal.instance.db.DbInstanceId).\n Expected:\n" + instanceIdExpected + "\n Found:\n" + instanceIdExisting);
                }
                Map organizationColumns = new HashMap(4);
                organizationColumns.put("instance_id", new o0.d_2.a_2("instance_id", "TEXT", true, 1, null, 1));
                organizationColumns.put("sub", new o0.d_2.a_2("sub", "TEXT", true, 0, null, 1));
                organizationColumns.put("name", new o0.d_2.a_2("name", "TEXT", true, 0, null, 1));
                organizationColumns.put("type", new o0.d_2.a_2("type", "TEXT", true, 0, null, 1));
                HashSet organizationForeignKeys = new HashSet(1);
                // These rules mirror ON DELETE CASCADE and ON UPDATE NO ACTION in the table
                // definition.
                organizationForeignKeys.add(new o0.d_2.c_2("instance_id", "CASCADE", "NO ACTION", r_2.e("instance_id"), r_2.e("instance_id")));
                HashSet organizationIndices = new HashSet(0);
                o0.d_2 organizationExpected = new o0.d_2("organization_profile", organizationColumns, organizationForeignKeys, organizationIndices);
                o0.d_2 organizationExisting = tableInfoReader.a(db, "organization_profile");
                if (!organizationExpected.equals(organizationExisting)) {
                    return new u_2.c_2(false, "organization_profile(cz.gov.sellalia.user.internal.profile.verifier.db.DbVerifierProfile).\n Expected:\n" + organizationExpected + "\n Found:\n" + organizationExisting);
                }
                Map personColumns = new HashMap(3);
                personColumns.put("instance_id", new o0.d_2.a_2("instance_id", "TEXT", true, 1, null, 1));
                personColumns.put("given_name", new o0.d_2.a_2("given_name", "TEXT", true, 0, null, 1));
                personColumns.put("family_name", new o0.d_2.a_2("family_name", "TEXT", true, 0, null, 1));
                HashSet personForeignKeys = new HashSet(1);
                personForeignKeys.add(new o0.d_2.c_2("instance_id", "CASCADE", "NO ACTION", r_2.e("instance_id"), r_2.e("instance_id")));
                HashSet personIndices = new HashSet(0);
                o0.d_2 personExpected = new o0.d_2("physical_person_profile", personColumns, personForeignKeys, personIndices);
                o0.d_2 personExisting = tableInfoReader.a(db, "physical_person_profile");
                if (!personExpected.equals(personExisting)) {
                    return new u_2.c_2(false, "physical_person_profile(cz.gov.sellalia.user.internal.profile.citizen.db.DbCitizenProfile).\n Expected:\n" + personExpected + "\n Found:\n" + personExisting);
                }
                // All three tables matched, so no message is given.
                return new u_2.c_2(true, null);
            }
        }, "60986236cab5fef738d940a1187e56f6", "2cc4d0005a0524f26adbfcd54f5022ea");
        h_2.b_2 configuration = h_2.b_2.f.a(config.a).c(config.b).b(openHelper).a();
        h_2 databaseInstance = config.c.a(configuration);
        return databaseInstance;
    }

    @Override
    public List k(Map autoMigrationSpecs) {
        // No automatic migrations are supplied; a new empty list is returned on each call.
        return new ArrayList();
    }

    @Override
    public Set q() {
        return new HashSet();
    }

    @Override
    protected Map r() {
        Map typeConvertersMap = new HashMap();
        typeConvertersMap.put(InstanceIdDao.class, InstanceIdDaoImpl.Companion.getRequiredConverters());
        // The store interface is keyed to OrganizationProfileDao's converters because that class
        // is what organizationProfileStore() returns.
        typeConvertersMap.put(OrganizationProfileStore.class, OrganizationProfileDao.Companion.getRequiredConverters());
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
    public OrganizationProfileStore organizationProfileStore() {
        return (OrganizationProfileStore) this.organizationProfileDao.getValue();
    }
}
