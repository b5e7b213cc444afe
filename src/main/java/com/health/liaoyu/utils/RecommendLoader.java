/*
 * Runs a fixed chain. It calls onStart, checks permission, and reads contacts on a new background
 * thread. Back on the main looper it picks the contacts to upload, uploads them, and finally
 * fetches the recommendations with the current session. A failed upload does not stop the chain;
 * it only skips onContactsUploaded. The singleton keeps no state between runs, so concurrent calls
 * run independent chains.
 */
package com.health.liaoyu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.RecommModuleResp;
import com.health.liaoyu.entity.UserSession;

import java.util.ArrayList;

/**
 * Reads the phone's contacts, uploads the ones the server lacks and loads the birthdays it
 * recommends from them. The listener may be null.
 */
public class RecommendLoader {

    /**
     * The only source passed to onSuccess in this code.
     */
    public static final int SOURCE_SERVER = 0;

    public interface LoadListener {
        void onStart();

        void onPermissionDenied();

        void onContactsRead();

        void onContactsUploaded();

        void onSuccess(int source, RecommModuleResp respData);

        void onLoadFailed();
    }

    private static final RecommendLoader instance = new RecommendLoader();

    public static RecommendLoader getInstance() {
        return instance;
    }

    public void loadRecommend(final Context context, final LoadListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        final ContactReader reader = new ContactReader();
        // Without permission the chain ends here, before any thread is started, with
        // onPermissionDenied as the last callback.
        if (!reader.hasPermission(context)) {
            if (listener != null) {
                listener.onPermissionDenied();
            }
            return;
        }
        // Bound to the main looper, so everything after reading the contacts starts on the main
        // thread, including the listener calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The contact read runs off the main thread because it queries the content resolver.
            final ArrayList<Person> contacts = reader.readContacts(context.getContentResolver());
            handler.post(() -> {
                if (listener != null) {
                    listener.onContactsRead();
                }
                ArrayList<Person> upload = new ArrayList<>();
                // A null result is walked as an empty list, which leads straight to the recommend
                // request.
                for (Person p : contacts == null ? new ArrayList<Person>() : contacts) {
                    if (p.needsUpload()) {
                        upload.add(p);
                    }
                }
                // With nothing to upload, both the upload call and onContactsUploaded are skipped.
                if (upload.isEmpty()) {
                    requestRecommend(listener);
                    return;
                }
                BirthdayApi.uploadBirthdays(upload, new ApiCallback<BaseResp>() {
                    @Override
                    public void onSuccess(int code, BaseResp resp) {
                        if (listener != null) {
                            listener.onContactsUploaded();
                        }
                        requestRecommend(listener);
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        // An upload failure still goes on to the recommendations.
                        requestRecommend(listener);
                    }
                });
            });
        }).start();
    }

    /**
     * Fetches a session first, then the modules with its user id and token. A null session, a
     * session error or a module error all end in onLoadFailed, so a run that passes the permission
     * check ends in onSuccess or onLoadFailed.
     */
    private void requestRecommend(final LoadListener listener) {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession session) {
                if (session == null) {
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                    return;
                }
                BirthdayApi.getRecommendModules(session.getUserId(), session.getToken(), new ApiCallback<RecommModuleResp>() {
                    @Override
                    public void onSuccess(int code, RecommModuleResp resp) {
                        if (listener != null) {
                            listener.onSuccess(SOURCE_SERVER, resp);
                        }
                    }

                    @Override
                    public void onError(BirthdayPlusException e) {
                        if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                });
            }

            @Override
            public void onError(BirthdayPlusException e) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }
}
