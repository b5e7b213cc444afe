package com.health.liaoyu.new_liaoyu.utils

import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.room.database.LyRoomDatabase
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class UserRemarkUtils private constructor() {

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UserRemarkUtils()
        }

        fun getInstance(): UserRemarkUtils {
            return instanceLazy.value
        }

        fun getInstanceLazy(): UserRemarkUtils = instanceLazy.value

        /**
         * Emits the stored remark name for the user id, or an error when none is stored.
         */
        private fun queryNicknameByUserId(
            integer: Int?,
            emitter: ObservableEmitter<String>
        ) {
            // Runs on the IO scheduler; a null database or dao leaves the nickname null, which
            // becomes an error emission.
            val roomDatabase = LyRoomDatabase.getInstance()

            // A null id is looked up as 0.
            val value = roomDatabase?.dao()?.findByUserId(integer ?: 0)
            val nickname = value?.nickname

            // Emits at most one item and never completes, so the observer sees either one name or
            // one error.
            if (nickname.isNullOrEmpty()) {

                emitter.onError(Throwable())

            } else {

                emitter.onNext(nickname)

            }

        }

        /**
         * Emits the stored remark name for the name, or an error when none is stored.
         */
        private fun queryNicknameByName(
            s: String?,
            emitter: ObservableEmitter<String>
        ) {
            val roomDatabase = LyRoomDatabase.getInstance()

            // A null name is looked up as an empty string.
            val value = roomDatabase?.dao()?.findByContactId(s ?: "")
            val nickname = value?.nickname

            if (nickname.isNullOrEmpty()) {

                emitter.onError(Throwable())

            } else {

                emitter.onNext(nickname)

            }

        }

    }

    /**
     * A null id answers null right away on the caller's thread without starting a query.
     */
    fun loadRemarkNameById(integer: Int?, onResult: (String?) -> Unit) {

        if (integer == null) {

            onResult(null)
            return

        }

        // Query runs on IO and the result is delivered on the main thread; the subscription is not
        // kept, so it cannot be cancelled.
        Observable
            .create<String> { queryNicknameByUserId(integer, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemarkNameObserver(onResult))

    }

    fun loadRemarkNameByName(s: String?, onResult: (String?) -> Unit) {

        // Null or empty names answer null at once, skipping the database.
        if (s.isNullOrEmpty()) {

            onResult(null)
            return

        }

        Observable
            .create<String> { queryNicknameByName(s, it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemarkNameObserverAlt(onResult))

    }

    /**
     * The stored remark name for the user id (null when none is stored), read at once; the query
     * runs on the IO dispatcher because Room refuses queries on the main thread.
     */
    fun getRemark(userId: Int?): String? = userId?.let {
        kotlinx.coroutines.runBlocking(Dispatchers.IO) { LyRoomDatabase.getInstance().dao().findByUserId(it)?.nickname }
    }

    /**
     * Reloads the remark names from the server (user/remark_nickname/list, page by page) into the
     * local table, then posts "UserRemarkUpdate" so the screens showing names reload them.
     */
    fun refresh() {
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val dao = LyRoomDatabase.getInstance().dao()
                var page = 0
                do {
                    val items = GsonApiHolder().service.getUserNickName(page++).items
                    items.forEach { dao.insert(it) }
                } while (items.size >= 30)
                LiveEventBus.get<String>("UserRemarkUpdate").post("")
            }
        }
    }

}
