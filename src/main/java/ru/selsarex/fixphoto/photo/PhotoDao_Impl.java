/*
 * Stores and reads LocalPhoto rows in the SQLite table `photos` through Room. The constructor
 * builds three statement adapters once: insert, delete by id, and whole-row update. The write
 * methods run those adapters inside a transaction, either suspending through
 * CoroutinesRoom.execute or on the caller's thread. Read methods either return a Flow that re-runs
 * its query whenever `photos` changes, or run a query once. Each database call is wrapped in a
 * Sentry child span when a parent span is active. PhotoSource and PhotoState are stored as their
 * constant names through four private converters that every bind and read uses.
 */
package ru.selsarex.fixphoto.photo;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO for LocalPhoto; all fields are set in the constructor and shared by every method, so
 * one instance can serve concurrent calls without further setup.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoDao_Impl implements PhotoDao {
  // Database that every adapter, query and transaction in this class goes through; the adapters
  // are bound to it in the constructor.
  private final RoomDatabase __db;

  // Adapter for add; its statement uses INSERT OR ABORT, so a row that breaks a constraint, such
  // as a duplicate id, makes the insert throw rather than replace or skip the row.
  private final EntityInsertionAdapter<LocalPhoto> __insertionAdapterOfLocalPhoto;

  // Adapter for delete; it matches rows by `id` alone, so the other fields of the passed photo
  // play no part.
  private final EntityDeletionOrUpdateAdapter<LocalPhoto> __deletionAdapterOfLocalPhoto;

  // Adapter for update and blockingUpdate; it rewrites every column of the row whose `id` equals
  // the photo's id.
  private final EntityDeletionOrUpdateAdapter<LocalPhoto> __updateAdapterOfLocalPhoto;

  // Builds the three adapters. Each one pairs an SQL string from createQuery with a bind method
  // whose 1-based parameter positions must follow the column order in that SQL.
  public PhotoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalPhoto = new EntityInsertionAdapter<LocalPhoto>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `photos` (`photo_uri`,`task_id`,`project_id`,`created_at`,`latitude`,`longitude`,`source`,`state`,`caption`,`version`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final LocalPhoto value) {
        // Positions 1–11 follow the column list above: photo_uri, task_id, project_id, created_at,
        // latitude, longitude, source, state, caption, version, id. Nullable fields are bound with
        // bindNull when they are absent.
        if (value.getPhotoUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhotoUri());
        }
        // Task, project and creation time are primitive longs, so they are bound directly with no
        // null case.
        stmt.bindLong(2, value.getTaskId());
        stmt.bindLong(3, value.getProjectId());
        stmt.bindLong(4, value.getCreatedAt());
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLongitude());
        }
        // Source is bound as its constant name through __PhotoSource_enumToString. A null source
        // stays NULL in the column.
        if (value.getSource() == null) {
          stmt.bindNull(7);
        } else {
          final String _tmp = __PhotoSource_enumToString(value.getSource());
          if (_tmp == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp);
          }
        }
        // State is bound as its constant name. The queries below compare against these exact
        // strings ('WAIT', 'UPLOADING', 'UPLOADED'), so the two must stay in step.
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          final String _tmp_1 = __PhotoState_enumToString(value.getState());
          if (_tmp_1 == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmp_1);
          }
        }
        // The boolean caption is stored as an integer, 1 for true and 0 for false. The readers
        // treat any nonzero value as true.
        final int _tmp_2 = value.getCaption() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersion());
        }
        // The id goes into parameter 11, which is the nullif(?, 0) slot, so 0 here means "let the
        // table assign one".
        stmt.bindLong(11, value.getId());
      }
    };
    this.__deletionAdapterOfLocalPhoto = new EntityDeletionOrUpdateAdapter<LocalPhoto>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes at most the rows with this id. A photo whose id matches no row deletes nothing
        // and raises no error.
        return "DELETE FROM `photos` WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final LocalPhoto value) {
        // Only the id is bound, since the WHERE clause has a single parameter.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfLocalPhoto = new EntityDeletionOrUpdateAdapter<LocalPhoto>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id appears twice: as the value for `id` (parameter 11) and in the WHERE clause
        // (parameter 12). Both receive the same value, so the row keeps its id. A photo with no
        // matching row changes nothing.
        return "UPDATE OR ABORT `photos` SET `photo_uri` = ?,`task_id` = ?,`project_id` = ?,`created_at` = ?,`latitude` = ?,`longitude` = ?,`source` = ?,`state` = ?,`caption` = ?,`version` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement stmt,
          @NonNull final LocalPhoto value) {
        // Positions 1–10 are bound exactly as in the insertion adapter, so the same null and enum
        // rules apply to updates.
        if (value.getPhotoUri() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhotoUri());
        }
        stmt.bindLong(2, value.getTaskId());
        stmt.bindLong(3, value.getProjectId());
        stmt.bindLong(4, value.getCreatedAt());
        if (value.getLatitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getLongitude());
        }
        if (value.getSource() == null) {
          stmt.bindNull(7);
        } else {
          final String _tmp = __PhotoSource_enumToString(value.getSource());
          if (_tmp == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp);
          }
        }
        if (value.getState() == null) {
          stmt.bindNull(8);
        } else {
          final String _tmp_1 = __PhotoState_enumToString(value.getState());
          if (_tmp_1 == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmp_1);
          }
        }
        final int _tmp_2 = value.getCaption() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getVersion() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVersion());
        }
        // Parameter 11 is the SET value for `id`.
        stmt.bindLong(11, value.getId());
        // Parameter 12 selects the row. It uses the same id, so an update cannot move a photo to
        // another id.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  // Inserts one photo and resumes the continuation with the new row id from insertAndReturnId. The
  // `true` flag asks Room to run the Callable as a write transaction off the caller's thread.
  @Override
  public Object add(final LocalPhoto taskLocalPhoto, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Sentry.getSpan() returns the currently active span, or null. A child span named
        // "db.sql.room" is opened only when a parent exists, which is why every later span call is
        // null-guarded.
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        // The insert only commits if setTransactionSuccessful runs before endTransaction. If
        // insertAndReturnId throws, endTransaction in the finally block rolls the insert back.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfLocalPhoto.insertAndReturnId(taskLocalPhoto);
          __db.setTransactionSuccessful();
          // The OK status is set only on the success path. When an exception escapes, the span is
          // still finished in the finally block, but without a status.
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return _result;
        } finally {
          // The finally block runs in every case, so the transaction is always closed and the span
          // always finished, even when the insert fails.
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    }, continuation);
  }

  // Deletes the row with this photo's id inside a write transaction, then resumes with Unit. The
  // transaction and span handling match add.
  @Override
  public Object delete(final LocalPhoto taskLocalPhoto, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        __db.beginTransaction();
        try {
          // handle() binds the photo's id and runs the DELETE; its affected-row count is not used
          // here.
          __deletionAdapterOfLocalPhoto.handle(taskLocalPhoto);
          __db.setTransactionSuccessful();
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    }, continuation);
  }

  // Suspending whole-row update by id, run in a write transaction like add and delete. The
  // continuation receives Unit whether or not a row matched.
  @Override
  public Object update(final LocalPhoto taskLocalPhoto, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        __db.beginTransaction();
        try {
          __updateAdapterOfLocalPhoto.handle(taskLocalPhoto);
          __db.setTransactionSuccessful();
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    }, continuation);
  }

  // Blocking form of update that runs on the calling thread, so it must not be called from the
  // main thread or from inside a suspending Room transaction. Otherwise the same update and
  // rollback rules apply.
  @Override
  public void blockingUpdate(final LocalPhoto taskLocalPhoto) {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
    // Room's guard that throws if this thread is inside a suspending transaction, which this
    // blocking call cannot take part in.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfLocalPhoto.handle(taskLocalPhoto);
      __db.setTransactionSuccessful();
      if (_sentry_span != null) {
        _sentry_span.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if (_sentry_span != null) {
        _sentry_span.finish();
      }
    }
  }

  // Live list of a task's photos, newest first by created_at, excluding WAIT and UPLOADED, which
  // leaves UPLOADING and ERROR. A row with NULL state is also excluded, because `NULL <> 'WAIT'`
  // is not true in SQL.
  @Override
  public Flow<List<LocalPhoto>> photos(final long taskId) {
    final String _sql = "SELECT * FROM photos WHERE task_id = ? AND state <> 'WAIT' AND state <> 'UPLOADED' ORDER BY created_at DESC";
    // Takes a pooled statement with one argument slot. taskId is bound once here, and that same
    // binding is reused every time the flow re-runs the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // The flow watches the `photos` table. Any committed insert, update or delete there makes Room
    // re-run call() and emit a fresh list. `false` means each read runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"photos"}, new Callable<List<LocalPhoto>>() {
      @Override
      @NonNull
      public List<LocalPhoto> call() throws Exception {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        // Each run opens a new cursor on the shared statement, with no cancellation signal. It is
        // closed in the finally block even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order of SELECT *
          // does not matter. A missing column throws at this point, before any row is read.
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized from the row count and filled in cursor order, which keeps the ORDER
          // BY created_at DESC ordering.
          final List<LocalPhoto> _result = new ArrayList<LocalPhoto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalPhoto _item;
            final String _tmpPhotoUri;
            // Only the columns the entity allows to be null are checked with isNull. The long
            // columns are read straight with getLong.
            if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
              _tmpPhotoUri = null;
            } else {
              _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            }
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final PhotoSource _tmpSource;
            final String _tmp;
            // Source is read as text and mapped back to the enum. NULL gives null, while any text
            // other than FILE or CAMERA throws IllegalArgumentException and fails the whole
            // emission.
            _tmp = _cursor.getString(_cursorIndexOfSource);
            _tmpSource = __PhotoSource_stringToEnum(_tmp);
            final PhotoState _tmpState;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfState);
            _tmpState = __PhotoState_stringToEnum(_tmp_1);
            final boolean _tmpCaption;
            final int _tmp_2;
            // Caption is read back as a boolean: 0 becomes false, and 1 or any other nonzero value
            // becomes true.
            _tmp_2 = _cursor.getInt(_cursorIndexOfCaption);
            _tmpCaption = _tmp_2 != 0;
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            // Constructor arguments follow the same order as the insert columns, with id last.
            _item = new LocalPhoto(_tmpPhotoUri,_tmpTaskId,_tmpProjectId,_tmpCreatedAt,_tmpLatitude,_tmpLongitude,_tmpSource,_tmpState,_tmpCaption,_tmpVersion,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      // The flow may re-run call() at any time, so the pooled statement cannot be released after
      // one run. It is returned to the pool only when this Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live list of a task's photos that are in state WAIT and came from the camera, newest first.
  // Both literals must match what the enum converters write.
  @Override
  public Flow<List<LocalPhoto>> cameraPhotos(final long taskId) {
    final String _sql = "SELECT * FROM photos WHERE task_id = ? AND state = 'WAIT' AND source = 'CAMERA' ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // taskId is bound once and reused on every re-run triggered by changes to `photos`.
    _statement.bindLong(_argIndex, taskId);
    // Same flow mechanics and row mapping as photos(); only the WHERE clause differs.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"photos"}, new Callable<List<LocalPhoto>>() {
      @Override
      @NonNull
      public List<LocalPhoto> call() throws Exception {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<LocalPhoto> _result = new ArrayList<LocalPhoto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalPhoto _item;
            final String _tmpPhotoUri;
            if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
              _tmpPhotoUri = null;
            } else {
              _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            }
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final PhotoSource _tmpSource;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSource);
            _tmpSource = __PhotoSource_stringToEnum(_tmp);
            final PhotoState _tmpState;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfState);
            _tmpState = __PhotoState_stringToEnum(_tmp_1);
            final boolean _tmpCaption;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCaption);
            _tmpCaption = _tmp_2 != 0;
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item = new LocalPhoto(_tmpPhotoUri,_tmpTaskId,_tmpProjectId,_tmpCreatedAt,_tmpLatitude,_tmpLongitude,_tmpSource,_tmpState,_tmpCaption,_tmpVersion,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      // Releases the pooled statement only when the Callable is finalized, for the same reason as
      // in photos().
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live list of one task's photos in state UPLOADING, newest first. It emits again after each
  // change to `photos`.
  @Override
  public Flow<List<LocalPhoto>> uploadingPhotos(final long taskId) {
    final String _sql = "SELECT * FROM photos WHERE task_id = ? AND state = 'UPLOADING' ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    // The mapping matches the other flows, so an unknown source or state text in any matching row
    // makes that emission throw.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"photos"}, new Callable<List<LocalPhoto>>() {
      @Override
      @NonNull
      public List<LocalPhoto> call() throws Exception {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<LocalPhoto> _result = new ArrayList<LocalPhoto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalPhoto _item;
            final String _tmpPhotoUri;
            if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
              _tmpPhotoUri = null;
            } else {
              _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            }
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final PhotoSource _tmpSource;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSource);
            _tmpSource = __PhotoSource_stringToEnum(_tmp);
            final PhotoState _tmpState;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfState);
            _tmpState = __PhotoState_stringToEnum(_tmp_1);
            final boolean _tmpCaption;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCaption);
            _tmpCaption = _tmp_2 != 0;
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item = new LocalPhoto(_tmpPhotoUri,_tmpTaskId,_tmpProjectId,_tmpCreatedAt,_tmpLatitude,_tmpLongitude,_tmpSource,_tmpState,_tmpCaption,_tmpVersion,_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }

      // The statement is kept for the lifetime of the flow and released only on finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-off blocking read of every photo in state UPLOADING, across all tasks, newest first. It
  // has no task filter, so the statement is acquired with zero argument slots.
  @Override
  public List<LocalPhoto> allUploadingPhotos() {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
    final String _sql = "SELECT * FROM photos WHERE state = 'UPLOADING' ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Throws when called from inside a suspending transaction, because this query runs directly on
    // the caller's thread.
    __db.assertNotSuspendingTransaction();
    // Opened outside any transaction and without a cancellation signal. The finally block below
    // closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // An empty table or no UPLOADING rows yields an empty list, not null.
      final List<LocalPhoto> _result = new ArrayList<LocalPhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final LocalPhoto _item;
        final String _tmpPhotoUri;
        if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
          _tmpPhotoUri = null;
        } else {
          _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
        }
        final long _tmpTaskId;
        _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
        final long _tmpProjectId;
        _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final PhotoSource _tmpSource;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSource);
        _tmpSource = __PhotoSource_stringToEnum(_tmp);
        final PhotoState _tmpState;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfState);
        _tmpState = __PhotoState_stringToEnum(_tmp_1);
        final boolean _tmpCaption;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCaption);
        _tmpCaption = _tmp_2 != 0;
        final String _tmpVersion;
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _tmpVersion = null;
        } else {
          _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new LocalPhoto(_tmpPhotoUri,_tmpTaskId,_tmpProjectId,_tmpCreatedAt,_tmpLatitude,_tmpLongitude,_tmpSource,_tmpState,_tmpCaption,_tmpVersion,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      if (_sentry_span != null) {
        _sentry_span.finish();
      }
      // Unlike the flows, this query runs only once, so the pooled statement is released as soon
      // as the cursor is closed.
      _statement.release();
    }
  }

  // Suspending lookup of one photo by id that resumes with null when no row matches. The
  // cancellation signal lets cancelling the coroutine abort the running query. `false` means no
  // transaction.
  @Override
  public Object findPhoto(final long photoId, final Continuation<? super LocalPhoto> continuation) {
    final String _sql = "SELECT * FROM photos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, photoId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LocalPhoto>() {
      @Override
      @Nullable
      public LocalPhoto call() throws Exception {
        final ISpan _sentry_tracer = Sentry.getSpan();
        final ISpan _sentry_span = _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "ru.selsarex.fixphoto.photo.PhotoDao") : null;
        // The same signal is passed to the query, so a cancellation can stop the cursor while it
        // is reading.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfPhotoUri = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_uri");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
          final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final LocalPhoto _result;
          // Only the first row is mapped; any further rows with the same id would be ignored. An
          // empty cursor leads to the null result below.
          if (_cursor.moveToFirst()) {
            final String _tmpPhotoUri;
            if (_cursor.isNull(_cursorIndexOfPhotoUri)) {
              _tmpPhotoUri = null;
            } else {
              _tmpPhotoUri = _cursor.getString(_cursorIndexOfPhotoUri);
            }
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            final long _tmpProjectId;
            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final PhotoSource _tmpSource;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfSource);
            _tmpSource = __PhotoSource_stringToEnum(_tmp);
            final PhotoState _tmpState;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfState);
            _tmpState = __PhotoState_stringToEnum(_tmp_1);
            final boolean _tmpCaption;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCaption);
            _tmpCaption = _tmp_2 != 0;
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result = new LocalPhoto(_tmpPhotoUri,_tmpTaskId,_tmpProjectId,_tmpCreatedAt,_tmpLatitude,_tmpLongitude,_tmpSource,_tmpState,_tmpCaption,_tmpVersion,_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
          // The statement is used only once per call, so it is released here after the cursor is
          // closed, on both the success path and the exception path.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Room asks for this list; it is empty because the enum columns are converted by the private
  // methods below, not by registered type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps a PhotoSource to the text stored in `source`: null gives null, and each constant gives
  // its own name. A constant not listed here throws rather than writing an unexpected value.
  private String __PhotoSource_enumToString(final PhotoSource _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case FILE: return "FILE";
      case CAMERA: return "CAMERA";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Maps a PhotoState to the text stored in `state`. The queries above compare against these exact
  // strings, so renaming a constant here would change which rows they match.
  private String __PhotoState_enumToString(final PhotoState _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case WAIT: return "WAIT";
      case UPLOADING: return "UPLOADING";
      case UPLOADED: return "UPLOADED";
      case ERROR: return "ERROR";
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Reverse of __PhotoSource_enumToString. Matching is exact and case-sensitive, so "camera" in
  // lower case throws IllegalArgumentException. Null passes through as null.
  private PhotoSource __PhotoSource_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "FILE": return PhotoSource.FILE;
      case "CAMERA": return PhotoSource.CAMERA;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  // Reverse of __PhotoState_enumToString, with the same exact-match rule. Any stored text outside
  // these four values makes the read that reaches it throw.
  private PhotoState __PhotoState_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "WAIT": return PhotoState.WAIT;
      case "UPLOADING": return PhotoState.UPLOADING;
      case "UPLOADED": return PhotoState.UPLOADED;
      case "ERROR": return PhotoState.ERROR;
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
