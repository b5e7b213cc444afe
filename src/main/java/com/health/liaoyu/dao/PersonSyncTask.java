/*
 * execute starts a new thread that collects the people for whom needsUpload is true and sends them
 * with BirthdayApi.uploadBirthdays. done stores the time given to the constructor, not the time
 * the sync ended, and then reports it. It runs at once when nothing changed, and otherwise only
 * from onSuccess.
 */
package com.health.liaoyu.dao;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.utils.PrefUtils;

import java.util.ArrayList;

/**
 * Sends the birthdays changed on this phone to the server, off the main thread; once the server
 * has them, the given time is kept as the last sync time and reported.
 */
public class PersonSyncTask {

    private final long syncTime;

    public PersonSyncTask(long syncTime) {
        this.syncTime = syncTime;
    }

    public void execute() {
        new Thread(() -> {
            ArrayList<Person> changed = new ArrayList<>();
            for (Person p : PersonManager.getInstance().getAllPersons()) {
                if (p.needsUpload()) {
                    changed.add(p);
                }
            }
            // An empty upload still counts as a sync: the time is stored and reported without a
            // request.
            if (changed.isEmpty()) {
                done();
                return;
            }
            // Only onSuccess is overridden here, so the sync time moves only when the server
            // accepts the upload.
            BirthdayApi.uploadBirthdays(changed, new ApiCallback<BaseResp>() {
                @Override
                public void onSuccess(int code, BaseResp resp) {
                    done();
                }
            });
        }).start();
    }

    private void done() {
        PrefUtils.setLastSyncTime(null, syncTime);
        BirthdayApi.reportLastSyncTime();
    }
}
