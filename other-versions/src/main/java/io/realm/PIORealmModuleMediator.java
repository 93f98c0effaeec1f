/*
 * Routes Realm persistence operations for five model classes to the static methods of their
 * matching proxy classes. Each method first works out a model class, either from its argument or
 * from the object it is given, then walks an equals chain over the five classes and throws
 * getMissingProxyClassException for anything else. The only state the mediator keeps is an
 * immutable set of model classes. newInstance also borrows the context object from
 * BaseRealm.objectContext: it fills it before building a proxy and clears it afterwards. The
 * collection inserts pick the proxy from the first element and pass the rest of the iterator to
 * that same proxy, with one cache map shared across the whole call.
 */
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
 * The five model classes are listed in MODEL_CLASSES, in getExpectedObjectSchemaInfoMap and again
 * in every equals chain below. Adding or removing a model means changing each of these places, or
 * the methods will disagree about which classes they accept.
 */
@RealmModule
class PIORealmModuleMediator extends RealmProxyMediator {

    /**
     * This one instance is shared by every caller of getModelClasses. Because it is wrapped as
     * unmodifiable, a caller that tries to add or remove a class gets
     * UnsupportedOperationException instead of changing the mediator's view.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The set is built in a mutable HashSet and wrapped only at the end. Its iteration order
        // is HashSet order, not the order in which the classes are added.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>();
        modelClasses.add(MovementEventRecord.class);
        modelClasses.add(StoredWaypoint.class);
        modelClasses.add(StoredVisit.class);
        modelClasses.add(StoredLocation.class);
        modelClasses.add(DetectedActivityEntity.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A new map is built on each call, with the same five keys as MODEL_CLASSES. Callers may
        // change the returned map without affecting later calls.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<>();
        map.put(MovementEventRecord.class, io.realm.MovementEventRecordRealmProxy.getExpectedObjectSchemaInfo());
        map.put(StoredWaypoint.class, io.realm.StoredWaypointRealmProxy.getExpectedObjectSchemaInfo());
        map.put(StoredVisit.class, io.realm.StoredVisitRealmProxy.getExpectedObjectSchemaInfo());
        map.put(StoredLocation.class, io.realm.StoredLocationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(DetectedActivityEntity.class, io.realm.DetectedActivityEntityRealmProxy.getExpectedObjectSchemaInfo());
        return map;
    }

    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        // checkClass runs before the dispatch. After that, only an exact Class match counts:
        // passing a proxy class such as MovementEventRecordRealmProxy.class matches none of the
        // branches and reaches the final else.
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            // allowExtraColumns is passed through unchanged. The ColumnInfo built by the proxy's
            // validation is returned to the caller as is.
            return io.realm.MovementEventRecordRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StoredWaypoint.class)) {
            return io.realm.StoredWaypointRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StoredVisit.class)) {
            return io.realm.StoredVisitRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(StoredLocation.class)) {
            return io.realm.StoredLocationRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return io.realm.DetectedActivityEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // The proxy's field-name list is returned directly, with no copy made here.
        if (clazz.equals(MovementEventRecord.class)) {
            return io.realm.MovementEventRecordRealmProxy.getFieldNames();
        } else if (clazz.equals(StoredWaypoint.class)) {
            return io.realm.StoredWaypointRealmProxy.getFieldNames();
        } else if (clazz.equals(StoredVisit.class)) {
            return io.realm.StoredVisitRealmProxy.getFieldNames();
        } else if (clazz.equals(StoredLocation.class)) {
            return io.realm.StoredLocationRealmProxy.getFieldNames();
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return io.realm.DetectedActivityEntityRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            // These proxy references need no io.realm qualifier because this class is in the same
            // package. They resolve to the same classes as the qualified references in the methods
            // above.
            return MovementEventRecordRealmProxy.getTableName();
        } else if (clazz.equals(StoredWaypoint.class)) {
            return StoredWaypointRealmProxy.getTableName();
        } else if (clazz.equals(StoredVisit.class)) {
            return StoredVisitRealmProxy.getTableName();
        } else if (clazz.equals(StoredLocation.class)) {
            return StoredLocationRealmProxy.getTableName();
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return DetectedActivityEntityRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The proxy constructors called below take no arguments. The realm, row, column info,
        // default-value flag and excluded fields therefore reach them only through this context
        // object, which is filled just before any constructor runs.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before checkClass, and the whole block sits inside try. So
            // even when checkClass or the final else throws, the finally block still clears what
            // was set here.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(MovementEventRecord.class)) {
                // clazz.cast checks that the new proxy really is an instance of the requested
                // class before it is returned as E.
                return clazz.cast(new MovementEventRecordRealmProxy());
            } else if (clazz.equals(StoredWaypoint.class)) {
                return clazz.cast(new StoredWaypointRealmProxy());
            } else if (clazz.equals(StoredVisit.class)) {
                return clazz.cast(new StoredVisitRealmProxy());
            } else if (clazz.equals(StoredLocation.class)) {
                return clazz.cast(new StoredLocationRealmProxy());
            } else if (clazz.equals(DetectedActivityEntity.class)) {
                return clazz.cast(new DetectedActivityEntityRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing in finally means a later newInstance call never sees the realm or row left
            // over from this one, including after an exception.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // The same shared, unmodifiable set is returned on every call, so no copy is made.
        return MODEL_CLASSES;
    }

    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The class comes from the object, not from a parameter, and checkClass is not called
        // here. Example: an unmanaged MovementEventRecord resolves to its own class, while a
        // MovementEventRecordRealmProxy instance resolves through getSuperclass to
        // MovementEventRecord. Both land in this branch.
        if (clazz.equals(MovementEventRecord.class)) {
            // The update flag and the cache map are handed to the proxy unchanged. This mediator
            // neither reads nor clears the cache, so its lifetime belongs to the caller.
            return clazz.cast(MovementEventRecordRealmProxy.copyOrUpdate(realm, (MovementEventRecord) obj, update, cache));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(StoredWaypointRealmProxy.copyOrUpdate(realm, (StoredWaypoint) obj, update, cache));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(StoredVisitRealmProxy.copyOrUpdate(realm, (StoredVisit) obj, update, cache));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(StoredLocationRealmProxy.copyOrUpdate(realm, (StoredLocation) obj, update, cache));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(DetectedActivityEntityRealmProxy.copyOrUpdate(realm, (DetectedActivityEntity) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // The class is resolved the same way as in copyOrUpdate. An object of any other class,
        // including a non-proxy subclass of a model, reaches the final else.
        if (clazz.equals(MovementEventRecord.class)) {
            MovementEventRecordRealmProxy.insert(realm, (MovementEventRecord) object, cache);
        } else if (clazz.equals(StoredWaypoint.class)) {
            StoredWaypointRealmProxy.insert(realm, (StoredWaypoint) object, cache);
        } else if (clazz.equals(StoredVisit.class)) {
            StoredVisitRealmProxy.insert(realm, (StoredVisit) object, cache);
        } else if (clazz.equals(StoredLocation.class)) {
            StoredLocationRealmProxy.insert(realm, (StoredLocation) object, cache);
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            DetectedActivityEntityRealmProxy.insert(realm, (DetectedActivityEntity) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // The cache is created here, sized to the collection, and shared by every insert in this
        // call. For an empty collection nothing is inserted, no exception is thrown and the cache
        // is simply dropped.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        // A null first element is not a RealmObjectProxy, so the class lookup that follows calls
        // getClass on null and throws NullPointerException.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routine below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is inserted on its own, using the single-object proxy method,
            // before the rest of the iterator is handed over.
            if (clazz.equals(MovementEventRecord.class)) {
                MovementEventRecordRealmProxy.insert(realm, (MovementEventRecord) object, cache);
            } else if (clazz.equals(StoredWaypoint.class)) {
                StoredWaypointRealmProxy.insert(realm, (StoredWaypoint) object, cache);
            } else if (clazz.equals(StoredVisit.class)) {
                StoredVisitRealmProxy.insert(realm, (StoredVisit) object, cache);
            } else if (clazz.equals(StoredLocation.class)) {
                StoredLocationRealmProxy.insert(realm, (StoredLocation) object, cache);
            } else if (clazz.equals(DetectedActivityEntity.class)) {
                DetectedActivityEntityRealmProxy.insert(realm, (DetectedActivityEntity) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The element type for the rest of the collection is taken from the first element
            // only. The iterator casts below are unchecked, and this method does not look at the
            // classes of the remaining elements. Example: for three records, the first goes
            // through the single insert above, and the iterator, now holding two, goes to the
            // matching proxy's bulk insert. A one-element collection never reaches this branch.
            if (iterator.hasNext()) {
                if (clazz.equals(MovementEventRecord.class)) {
                    // The same cache filled by the first insert is passed on, so all elements of
                    // the collection share it.
                    MovementEventRecordRealmProxy.insert(realm, (Iterator<? extends MovementEventRecord>) iterator, cache);
                } else if (clazz.equals(StoredWaypoint.class)) {
                    StoredWaypointRealmProxy.insert(realm, (Iterator<? extends StoredWaypoint>) iterator, cache);
                } else if (clazz.equals(StoredVisit.class)) {
                    StoredVisitRealmProxy.insert(realm, (Iterator<? extends StoredVisit>) iterator, cache);
                } else if (clazz.equals(StoredLocation.class)) {
                    StoredLocationRealmProxy.insert(realm, (Iterator<? extends StoredLocation>) iterator, cache);
                } else if (clazz.equals(DetectedActivityEntity.class)) {
                    DetectedActivityEntityRealmProxy.insert(realm, (Iterator<? extends DetectedActivityEntity>) iterator, cache);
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

        // This mirrors the single insert, but calls each proxy's insertOrUpdate, so the proxy
        // decides how an existing row is handled.
        if (clazz.equals(MovementEventRecord.class)) {
            MovementEventRecordRealmProxy.insertOrUpdate(realm, (MovementEventRecord) obj, cache);
        } else if (clazz.equals(StoredWaypoint.class)) {
            StoredWaypointRealmProxy.insertOrUpdate(realm, (StoredWaypoint) obj, cache);
        } else if (clazz.equals(StoredVisit.class)) {
            StoredVisitRealmProxy.insertOrUpdate(realm, (StoredVisit) obj, cache);
        } else if (clazz.equals(StoredLocation.class)) {
            StoredLocationRealmProxy.insertOrUpdate(realm, (StoredLocation) obj, cache);
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            DetectedActivityEntityRealmProxy.insertOrUpdate(realm, (DetectedActivityEntity) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // This has the same structure as the bulk insert: one cache per call, and nothing happens
        // for an empty collection. A null first element throws NullPointerException at getClass.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routine below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element selects the proxy and is written on its own. Any remaining
            // elements follow through the same proxy's iterator method.
            if (clazz.equals(MovementEventRecord.class)) {
                MovementEventRecordRealmProxy.insertOrUpdate(realm, (MovementEventRecord) object, cache);
            } else if (clazz.equals(StoredWaypoint.class)) {
                StoredWaypointRealmProxy.insertOrUpdate(realm, (StoredWaypoint) object, cache);
            } else if (clazz.equals(StoredVisit.class)) {
                StoredVisitRealmProxy.insertOrUpdate(realm, (StoredVisit) object, cache);
            } else if (clazz.equals(StoredLocation.class)) {
                StoredLocationRealmProxy.insertOrUpdate(realm, (StoredLocation) object, cache);
            } else if (clazz.equals(DetectedActivityEntity.class)) {
                DetectedActivityEntityRealmProxy.insertOrUpdate(realm, (DetectedActivityEntity) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // As in the bulk insert, the remaining elements are assumed to share the first
            // element's class, and this method does not check them.
            if (iterator.hasNext()) {
                if (clazz.equals(MovementEventRecord.class)) {
                    MovementEventRecordRealmProxy.insertOrUpdate(realm, (Iterator<? extends MovementEventRecord>) iterator, cache);
                } else if (clazz.equals(StoredWaypoint.class)) {
                    StoredWaypointRealmProxy.insertOrUpdate(realm, (Iterator<? extends StoredWaypoint>) iterator, cache);
                } else if (clazz.equals(StoredVisit.class)) {
                    StoredVisitRealmProxy.insertOrUpdate(realm, (Iterator<? extends StoredVisit>) iterator, cache);
                } else if (clazz.equals(StoredLocation.class)) {
                    StoredLocationRealmProxy.insertOrUpdate(realm, (Iterator<? extends StoredLocation>) iterator, cache);
                } else if (clazz.equals(DetectedActivityEntity.class)) {
                    DetectedActivityEntityRealmProxy.insertOrUpdate(realm, (Iterator<? extends DetectedActivityEntity>) iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update) throws JSONException {
        // Here the class comes from the caller, not from an object, so it passes through
        // checkClass first. The update flag is passed through unchanged, and any JSONException
        // thrown by the proxy propagates to the caller.
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            // clazz.cast gives the caller back the requested type. The proxy's own method returns
            // its model type.
            return clazz.cast(MovementEventRecordRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(StoredWaypointRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(StoredVisitRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(StoredLocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(DetectedActivityEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        // The reader is passed on exactly where the caller left it, and an IOException thrown
        // while the proxy reads it propagates. No update flag is taken here.
        checkClass(clazz);

        if (clazz.equals(MovementEventRecord.class)) {
            return clazz.cast(MovementEventRecordRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(StoredWaypointRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(StoredVisitRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(StoredLocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(DetectedActivityEntityRealmProxy.createUsingJsonStream(realm, reader));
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
            // The root object starts at depth 0, while maxDepth and the cache are handed to the
            // proxy unchanged. The proxy compares the two depths to decide how far to copy.
            return clazz.cast(MovementEventRecordRealmProxy.createDetachedCopy((MovementEventRecord) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StoredWaypoint.class)) {
            return clazz.cast(StoredWaypointRealmProxy.createDetachedCopy((StoredWaypoint) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StoredVisit.class)) {
            return clazz.cast(StoredVisitRealmProxy.createDetachedCopy((StoredVisit) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(StoredLocation.class)) {
            return clazz.cast(StoredLocationRealmProxy.createDetachedCopy((StoredLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DetectedActivityEntity.class)) {
            return clazz.cast(DetectedActivityEntityRealmProxy.createDetachedCopy((DetectedActivityEntity) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // Returns a fixed true; nothing in this class changes it.
        return true;
    }
}
