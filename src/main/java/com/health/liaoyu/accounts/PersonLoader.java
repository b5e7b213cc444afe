/*
 * Runs PersonManager reads and writes on one background thread and reports the outcome on the main
 * thread through the nested callback interfaces. Every operation goes through submit: it runs a
 * Work on the executor, turns any thrown exception into a BirthdayPlusException, and posts a Done
 * to the main handler. The executor is single-threaded, so loads, saves, updates and deletes run
 * strictly in submission order, and a load queued after a save sees that save. Most public methods
 * only forward to load, savePersons, updatePersonsState, updatePerson or batchOperate.
 */
package com.health.liaoyu.accounts;

import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.entity.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and changes the local birthday list off the main thread and answers on it. Changes are
 * kept locally with their sync state (PersonManager.OperType) for the next sync.
 */
public class PersonLoader {

    /**
     * Created eagerly, so every caller shares one executor and therefore one queue of operations.
     */
    private static final PersonLoader instance = new PersonLoader();

    /**
     * A single thread is what keeps the operations ordered; a pool would let a load overtake an
     * earlier save.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PersonLoader getInstance() {
        return instance;
    }

    public interface LoadCallback {
        default void onStart() {
        }

        default void onLoadStart() {
        }

        void onLoaded(ArrayList<Person> persons);

        default void onError(BirthdayPlusException e) {
        }
    }

    /**
     * onSuccess (and onSaved) get the uuids of the saved people.
     */
    public interface SaveCallback {
        default void onStart() {
        }

        default void onSuccess(ArrayList<String> ids) {
        }

        default void onSaved(ArrayList<String> ids) {
        }

        default void onError(BirthdayPlusException e) {
        }

        default void onFailure(BirthdayPlusException e) {
        }

        default void onComplete() {
        }
    }

    public interface PersonUpdateCallback {
        default void onStart() {
        }

        default void onSuccess() {
        }

        default void onError(BirthdayPlusException e) {
        }

        default void onComplete() {
        }
    }

    public interface DeleteCallback {
        default void onStart() {
        }

        default void onSuccess() {
        }

        default void onError(BirthdayPlusException e) {
        }

        default void onComplete() {
        }
    }

    private interface Work<T> {
        T run() throws Exception;
    }

    private interface Done<T> {
        void done(T result, BirthdayPlusException error);
    }

    /**
     * Exactly one of result and error is meaningful when done runs: result stays null on failure
     * and error stays null on success. done always runs on the main thread.
     */
    private <T> void submit(final Work<T> work, final Done<T> done) {
        executor.execute(() -> {
            T result = null;
            BirthdayPlusException error = null;
            try {
                result = work.run();
            } catch (Exception e) {
                // An exception without a message gets the fixed failure text, so callbacks always
                // receive a message. Only the message is kept, not the exception's type or stack.
                error = new BirthdayPlusException(e.getMessage() != null ? e.getMessage() : "操作失败");
            }
            // Copies to effectively final locals, because result and error are reassigned in the
            // try and a lambda cannot capture them directly.
            final T r = result;
            final BirthdayPlusException err = error;
            handler.post(() -> done.done(r, err));
        });
    }

    // ---- loading

    /**
     * All people; type 1 sorts them by pinyin initial, 2 by countdown.
     */
    public void load(int type, final LoadCallback callback) {
        // Both start hooks fire on the caller's thread before the query is queued. A null callback
        // throws here, before anything is submitted.
        callback.onStart();
        callback.onLoadStart();
        // The type is passed through unchanged. The overloads without a type pass 0, which is
        // neither of the two documented sort orders.
        submit(() -> PersonManager.getInstance().queryAllPersons(0, type), (list, error) -> {
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onLoaded(list);
            }
        });
    }

    public void load(LoadCallback callback) {
        load(0, callback);
    }

    public void loadPersons(int type, LoadCallback callback) {
        load(type, callback);
    }

    public void loadPersons(LoadCallback callback) {
        load(0, callback);
    }

    // ---- saving

    /**
     * Adds the people to the list (each gets a new local id) and answers with their uuids.
     */
    public void savePersons(final List<Person> persons, final SaveCallback callback) {
        // Unlike load, updatePerson and batchOperate, a null callback is allowed here: the work
        // still runs and the result is dropped.
        if (callback != null) {
            callback.onStart();
        }
        submit(() -> {
            // A false from insertAll is turned into an exception, so it reaches the callback
            // through submit as an error carrying this message.
            if (!PersonManager.getInstance().insertAll(persons)) {
                throw new IllegalStateException("保存失败");
            }
            // Listeners hear of the change only after a successful insert; a failed insert skips
            // both this and collecting the ids.
            PersonManager.getInstance().notifyChanged();
            ArrayList<String> ids = new ArrayList<>();
            // The uuids are read after the insert, in the same order as the list passed in.
            for (Person p : persons) {
                ids.add(p.getUuid());
            }
            return ids;
        }, (ids, error) -> {
            if (callback == null) {
                return;
            }
            // Each outcome fires both methods of its pair (onError then onFailure, or onSuccess
            // then onSaved), so an implementer can override either one. onComplete always comes
            // last.
            if (error != null) {
                callback.onError(error);
                callback.onFailure(error);
            } else {
                callback.onSuccess(ids);
                callback.onSaved(ids);
            }
            callback.onComplete();
        });
    }

    /**
     * Wraps the one person in an immutable single-element list and goes through the same batch
     * path.
     */
    public void savePerson(Person person, SaveCallback callback) {
        savePersons(Collections.singletonList(person), callback);
    }

    public void save(Person person, SaveCallback callback) {
        savePerson(person, callback);
    }

    public void save(List<Person> persons, SaveCallback callback) {
        savePersons(persons, callback);
    }

    public void addPerson(Person person, SaveCallback callback) {
        savePerson(person, callback);
    }

    public void addPersons(List<Person> persons, SaveCallback callback) {
        savePersons(persons, callback);
    }

    /**
     * Writes the people's current state over their stored rows.
     */
    public void updatePersonsState(final List<Person> persons, final SaveCallback callback) {
        // A null callback is allowed here too; the rows are still updated.
        if (callback != null) {
            callback.onStart();
        }
        submit(() -> {
            ArrayList<String> ids = new ArrayList<>();
            for (Person p : persons) {
                // Each person's full current values are written. notifyChanged runs once after the
                // whole batch rather than once per person.
                PersonManager.getInstance().updatePerson(p, PersonManager.getInstance().toContentValues(p), true, false);
                ids.add(p.getUuid());
            }
            PersonManager.getInstance().notifyChanged();
            return ids;
        }, (ids, error) -> {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onError(error);
                callback.onFailure(error);
            } else {
                callback.onSuccess(ids);
                callback.onSaved(ids);
            }
            callback.onComplete();
        });
    }

    public void updatePerson(final Person person, final PersonUpdateCallback callback) {
        callback.onStart();
        // The work yields the Boolean from PersonManager.updatePerson. With flags true, true, this
        // call differs from updatePersonsState's true, false.
        submit(() -> PersonManager.getInstance().updatePerson(person, PersonManager.getInstance().toContentValues(person), true, true),
                (ok, error) -> {
                    // A false or null result without an exception is still reported as an error,
                    // with the fixed update-failure text, so onError never receives null.
                    if (error != null || !Boolean.TRUE.equals(ok)) {
                        callback.onError(error != null ? error : new BirthdayPlusException("更新失败"));
                    } else {
                        callback.onSuccess();
                    }
                    callback.onComplete();
                });
    }

    public void update(Person person, PersonUpdateCallback callback) {
        updatePerson(person, callback);
    }

    // ---- deleting

    /**
     * Marks the people deleted; the next sync removes them on the server ("del" is the only
     * operation).
     */
    public void batchOperate(final List<Person> persons, String operation, final DeleteCallback callback) {
        // The callback must not be null; it is used before and after the work.
        callback.onStart();
        submit(() -> {
            // Only the OPER column is written, so the rows are not removed from the table here.
            android.content.ContentValues values = new android.content.ContentValues();
            // The enum's ordinal is stored, so reordering the OperType constants would change what
            // stored values mean.
            values.put("OPER", PersonManager.OperType.OPER_DELETE.ordinal());
            // The copy gives updatePersons a plain ArrayList, even when deletePerson passes an
            // immutable singleton list.
            return PersonManager.getInstance().updatePersons(new ArrayList<>(persons), values, false, true);
        }, (ok, error) -> {
            if (error != null || !Boolean.TRUE.equals(ok)) {
                callback.onError(error != null ? error : new BirthdayPlusException("删除失败"));
            } else {
                callback.onSuccess();
            }
            callback.onComplete();
        });
    }

    public void deletePerson(Person person, String reason, DeleteCallback callback) {
        // Deletes a single person by running the batch path with the "del" operation.
        batchOperate(Collections.singletonList(person), "del", callback);
    }
}
