/*
 * Room builds the implementation from these annotations. Each finder returns null when no row
 * matches, and LIMIT 1 keeps the result to a single row.
 */
package dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameBean;

/**
 * Private remark names the user gave to other users (table user_remark_name), keyed by user id
 * and looked up by user id or by IM account (accid).
 */
@Dao
public interface UserRemarkNameDao {

    @Query("SELECT * FROM user_remark_name WHERE user_id = :userId LIMIT 1")
    UserRemarkNameBean findByUserId(int userId);

    /**
     * There is no ORDER BY, so an accid found on several rows gives whichever row SQLite returns
     * first.
     */
    @Query("SELECT * FROM user_remark_name WHERE accid = :accid LIMIT 1")
    UserRemarkNameBean findByContactId(String accid);

    /** A new remark for the same user replaces the old one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserRemarkNameBean bean);

    /**
     * Clears every remark for every user.
     */
    @Query("DELETE FROM user_remark_name")
    void deleteAll();
}
