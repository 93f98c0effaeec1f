package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import caldevex.sdk.DetectedActivityEntity;
import caldevex.sdk.MovementEventRecord;
import caldevex.sdk.StoredLocation;
import caldevex.sdk.StoredVisit;
import caldevex.sdk.StoredWaypoint;

/**
 * Each of the five model classes below must appear in every dispatch method and in MODEL_CLASSES.
 * A class left out of one method reaches that method's else branch and throws.
 */
@RealmModule
class PIORealmModuleMediator extends RealmProxyMediator {

    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>();
        modelClasses.add(MovementEventRecord.class);
        modelClasses.add(StoredWaypoint.class);
        modelClasses.add(StoredVisit.class);
        modelClasses.add(StoredLocation.class);
        modelClasses.add(DetectedActivityEntity.class);
        // Made unmodifiable because getModelClasses hands out this same instance, so callers
        // cannot change the registered model set.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on every call, so callers may change the result without affecting
        // later calls.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>();
        map.put(MovementEventRecord.class, io.realm.e.k());
        map.put(StoredWaypoint.class, io.realm.g.f());
        map.put(StoredVisit.class, io.realm.i.h());
        map.put(StoredLocation.class, io.realm.c.j());
        map.put(DetectedActivityEntity.class, io.realm.a.e());
        return map;
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The class is checked before dispatch, so the else branch below is reached only for a
        // class that passes the check but has no branch here.
        checkClass(clazz);

        // Each model class is paired with its own handler class. That pairing must match the one
        // used in every other method of this mediator.
        if (clazz.equals(MovementEventRecord.class)) {
            return io.realm.e.a(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StoredWaypoint.class)) {
            return io.realm.g.a(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StoredVisit.class)) {
            return io.realm.i.a(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StoredLocation.class)) {
            return io.realm.c.a(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return io.realm.a.a(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            return io.realm.e.m();
        } else if (clazz.equals(StoredWaypoint.class)) {
            return io.realm.g.h();
        } else if (clazz.equals(StoredVisit.class)) {
            return io.realm.i.j();
        } else if (clazz.equals(StoredLocation.class)) {
            return io.realm.c.l();
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return io.realm.a.g();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            return e.l();
        } else if (clazz.equals(StoredWaypoint.class)) {
            return g.g();
        } else if (clazz.equals(StoredVisit.class)) {
            return i.i();
        } else if (clazz.equals(StoredLocation.class)) {
            return c.k();
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return a.f();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is per-thread state, and the constructors below are called with no
        // arguments. The realm, row and column info therefore have to be placed in this context
        // before construction.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The finally block always clears the context, even when checkClass or a constructor
        // throws. Without it, stale row data could leak into the next instance created on this
        // thread.
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // This check sits inside the try so that a rejected class still goes through the clear
            // in finally.
            checkClass(clazz);

            if (clazz.equals(MovementEventRecord.class)) {
                return clazz.cast(new e());
            } else if (clazz.equals(StoredWaypoint.class)) {
                return clazz.cast(new g());
            } else if (clazz.equals(StoredVisit.class)) {
                return clazz.cast(new i());
            } else if (clazz.equals(StoredLocation.class)) {
                return clazz.cast(new c());
            } else if (clazz.equals(DetectedActivityEntity.class)) {
                return clazz.cast(new a());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // There is no checkClass here. A class that is not listed falls through to the else branch
        // and throws there.
        if (clazz.equals(MovementEventRecord.class)) {
            return clazz.cast(e.a(realm, (MovementEventRecord) obj, update, cache));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(g.a(realm, (StoredWaypoint) obj, update, cache));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(i.a(realm, (StoredVisit) obj, update, cache));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(c.a(realm, (StoredLocation) obj, update, cache));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(a.a(realm, (DetectedActivityEntity) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // A proxy instance is resolved to its model superclass above, so managed and unmanaged
        // objects take the same branch.
        if (clazz.equals(MovementEventRecord.class)) {
            e.a(realm, (MovementEventRecord) object, cache);
        } else if (clazz.equals(StoredWaypoint.class)) {
            g.a(realm, (StoredWaypoint) object, cache);
        } else if (clazz.equals(StoredVisit.class)) {
            i.a(realm, (StoredVisit) object, cache);
        } else if (clazz.equals(StoredLocation.class)) {
            c.a(realm, (StoredLocation) object, cache);
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            a.a(realm, (DetectedActivityEntity) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache is shared by every element of this call, sized to the collection so it seldom
        // needs to grow.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection inserts nothing and returns without error.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routine below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Only the first element decides the class. The first element is handled alone so that
            // its class can be found before the bulk routine below runs.
            if (clazz.equals(MovementEventRecord.class)) {
                e.a(realm, (MovementEventRecord) object, cache);
            } else if (clazz.equals(StoredWaypoint.class)) {
                g.a(realm, (StoredWaypoint) object, cache);
            } else if (clazz.equals(StoredVisit.class)) {
                i.a(realm, (StoredVisit) object, cache);
            } else if (clazz.equals(StoredLocation.class)) {
                c.a(realm, (StoredLocation) object, cache);
            } else if (clazz.equals(DetectedActivityEntity.class)) {
                a.a(realm, (DetectedActivityEntity) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The remaining elements go to the bulk routine chosen by the first element's class.
            // The iterator casts are unchecked, so every element is expected to be of that same
            // class.
            if (iterator.hasNext()) {
                // This re-dispatch cannot reach its else branch, because an unknown class already
                // threw above.
                if (clazz.equals(MovementEventRecord.class)) {
                    e.a(realm, (Iterator<? extends MovementEventRecord>) iterator, cache);
                } else if (clazz.equals(StoredWaypoint.class)) {
                    g.a(realm, (Iterator<? extends StoredWaypoint>) iterator, cache);
                } else if (clazz.equals(StoredVisit.class)) {
                    i.a(realm, (Iterator<? extends StoredVisit>) iterator, cache);
                } else if (clazz.equals(StoredLocation.class)) {
                    c.a(realm, (Iterator<? extends StoredLocation>) iterator, cache);
                } else if (clazz.equals(DetectedActivityEntity.class)) {
                    a.a(realm, (Iterator<? extends DetectedActivityEntity>) iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(MovementEventRecord.class)) {
            e.b(realm, (MovementEventRecord) obj, cache);
        } else if (clazz.equals(StoredWaypoint.class)) {
            g.b(realm, (StoredWaypoint) obj, cache);
        } else if (clazz.equals(StoredVisit.class)) {
            i.b(realm, (StoredVisit) obj, cache);
        } else if (clazz.equals(StoredLocation.class)) {
            c.b(realm, (StoredLocation) obj, cache);
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            a.b(realm, (DetectedActivityEntity) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache works as in insert: one map for the whole collection, sized to it.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // An empty collection updates nothing.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routine below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(MovementEventRecord.class)) {
                e.b(realm, (MovementEventRecord) object, cache);
            } else if (clazz.equals(StoredWaypoint.class)) {
                g.b(realm, (StoredWaypoint) object, cache);
            } else if (clazz.equals(StoredVisit.class)) {
                i.b(realm, (StoredVisit) object, cache);
            } else if (clazz.equals(StoredLocation.class)) {
                c.b(realm, (StoredLocation) object, cache);
            } else if (clazz.equals(DetectedActivityEntity.class)) {
                a.b(realm, (DetectedActivityEntity) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // As in insert, the rest of the collection is assumed to share the first element's
            // class.
            if (iterator.hasNext()) {
                if (clazz.equals(MovementEventRecord.class)) {
                    e.b(realm, (Iterator<? extends MovementEventRecord>) iterator, cache);
                } else if (clazz.equals(StoredWaypoint.class)) {
                    g.b(realm, (Iterator<? extends StoredWaypoint>) iterator, cache);
                } else if (clazz.equals(StoredVisit.class)) {
                    i.b(realm, (Iterator<? extends StoredVisit>) iterator, cache);
                } else if (clazz.equals(StoredLocation.class)) {
                    c.b(realm, (Iterator<? extends StoredLocation>) iterator, cache);
                } else if (clazz.equals(DetectedActivityEntity.class)) {
                    a.b(realm, (Iterator<? extends DetectedActivityEntity>) iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // The class is checked before dispatch, just as in the other methods that take a class
        // argument.
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            return clazz.cast(e.a(realm, json, update));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(g.a(realm, json, update));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(i.a(realm, json, update));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(c.a(realm, json, update));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(a.a(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            return clazz.cast(e.a(realm, reader));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(g.a(realm, reader));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(i.a(realm, reader));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(c.a(realm, reader));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(a.a(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(MovementEventRecord.class)) {
            // Copying starts at depth 0; maxDepth bounds how far the paired handler follows links.
            return clazz.cast(e.a((MovementEventRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(g.a((StoredWaypoint) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(i.a((StoredVisit) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(c.a((StoredLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(a.a((DetectedActivityEntity) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // Always true, reporting that the transformer has been applied to the model classes.
        return true;
    }
}
