/*
 * Binds one row of the item_user_list layout for one of several list kinds. Fans, Focus and
 * UserFocus rows read from data, and Star rows read from starUsers. Each row loads an avatar and
 * fills the name from a remark lookup that finishes later. A tag check drops callbacks for a row
 * that has since been rebound. The focus label follows or unfollows a user, and the star label
 * adds or removes a NIM friend. Both changes post LiveEventBus events so other screens can
 * refresh.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.UserListItem
import com.health.liaoyu.new_liaoyu.im.activity.NewImChatActivity
import com.health.liaoyu.new_liaoyu.manager.NimClientManager
import com.health.liaoyu.new_liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.FocusUserUtils
import com.health.liaoyu.new_liaoyu.utils.ImageLoaderUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper
import com.health.liaoyu.new_liaoyu.utils.UserRemarkUtils
import com.health.liaoyu.new_liaoyu.view.dialog.BaseTitleDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.trello.rxlifecycle4.components.support.RxFragmentActivity

/**
 * sourceTag is passed on unchanged to UriJumper for focus rows and to NewImChatActivity for star
 * rows. context must be a FragmentActivity, because showCancelDialog casts it.
 */
class UserListAdapter(
    private val context: Context,
    private val listType: ListType,
    private val sourceTag: String? = ""
) : BaseRecyclerAdapter(context, R.layout.item_user_list) {

    /**
     * Backs the Fans, Focus and UserFocus types. Outside code can change the list's contents but
     * cannot replace the list itself.
     */
    var data: MutableList<UserListItem>? = arrayListOf()
        private set
    /**
     * Backs only the Star type.
     */
    var starUsers: MutableList<NimUserInfo>? = arrayListOf()
        private set

    /**
     * The count comes from the list that matches listType. A null list counts as 0.
     */
    override fun getItemCount(): Int {
        return when(listType) {
            ListType.Fans, ListType.Focus, ListType.UserFocus -> data?.size ?: 0
            ListType.Star -> starUsers?.size ?: 0
        }
    }

    override fun bindItem(holder: BaseViewHolder, position: Int) {
        val itemView = holder.itemView

        when(listType) {
            ListType.Fans, ListType.Focus, ListType.UserFocus -> {
                // The return only happens when data is null. A position past the end still throws
                // from get.
                val item = data?.get(position) ?: return
                itemView.findViewById<ImageView>(R.id.user_list_avatar)?.also {
                    ImageLoaderUtils.loadImage(it, item.avatar)
                }
                // The remark arrives through a callback, which is ignored once the row shows
                // another item. When it is null, the row shows the nickname.
                itemView.findViewById<TextView>(R.id.user_list_name)?.setTag(R.id.user_list_name, item)
                // The tag check uses ===, so an equal but different item bound later does not
                // accept this callback.
                UserRemarkUtils.getInstance().loadRemarkNameById(item.id, { remark ->
                    itemView.findViewById<TextView>(R.id.user_list_name)?.also {
                        if (it.getTag(R.id.user_list_name) === item) it.text = remark ?: item.nickname
                    }
                })

                itemView.findViewById<TextView>(R.id.user_list_focus).also {
                    CommonUtils.show(it)
                    // Only is_follow == 1 counts as followed. For example, a value of 2 shows "关
                    // 注", and a tap follows the user.
                    it.isSelected = item.is_follow == 1
                    it.text = if(item.is_follow == 1) "已关注" else "关   注"
                    it.setOnClickListener {
                        if(item.is_follow == 1) {
                            // Unfollowing asks for confirmation first, while following happens on
                            // one tap.
                            showCancelDialog("不再关注当前用户？", leftText = "关闭", rightText = "不再关注", cancelAction = {}, confirmAction = {
                                FocusUserUtils.getInstance().unfollowUser(itemView.context as RxFragmentActivity, item.id,
                                    {
                                        // On success the item is changed in place and the whole
                                        // list is redrawn. The failure callbacks do nothing.
                                        item.is_follow = 0
                                        notifyDataSetChanged()
                                        LiveEventBus.get<String>("NimRecentContactUpdate").postOrderly("NimRecentContactUpdate")
                                    }, {})
                            })

                        } else {
                            // Both calls need itemView.context to be an RxFragmentActivity, or the
                            // cast throws.
                            FocusUserUtils.getInstance().followUser(itemView.context as RxFragmentActivity, item.id,
                                {
                                    item.is_follow = 1
                                    notifyDataSetChanged()
                                    LiveEventBus.get<String>("NimRecentContactUpdate").postOrderly("NimRecentContactUpdate")
                                }, {})
                        }
                    }
                }

                itemView.setOnClickListener {
                    UriJumper(item.uri, sourceTag).handleUri()
                }

                // UserFocus rows always hide the star label. The other two types bind it only when
                // accid is not null.
                if(listType == ListType.UserFocus) {
                    itemView.findViewById<TextView>(R.id.friend_star_tv).also {
                        CommonUtils.hide(it)
                    }
                } else {
                    item.accid?.also { accid ->
                        itemView.findViewById<TextView>(R.id.friend_star_tv).also {
                            bindFriendStar(it, accid)
                        }
                    }
                }
            }
            ListType.Star -> {
                val item = starUsers?.get(position) ?: return
                itemView.findViewById<TextView>(R.id.user_list_focus).also {
                    CommonUtils.hide(it)
                }
                // Any exception while binding a star row is swallowed, and the row keeps whatever
                // was already set.
                try {
                    item.apply {
                        itemView.findViewById<ImageView>(R.id.user_list_avatar)?.also {
                            ImageLoaderUtils.loadImage(it, avatar)
                        }
                        itemView.findViewById<TextView>(R.id.user_list_name)?.setTag(R.id.user_list_name, item)
                        // Star rows look up the remark by account rather than by id, and fall back
                        // to NimUserInfo.name.
                        UserRemarkUtils.getInstance().loadRemarkNameByName(item.account, { remark ->
                            itemView.findViewById<TextView>(R.id.user_list_name)?.also {
                                if (it.getTag(R.id.user_list_name) === item) it.text = remark ?: item.name
                            }
                        })
                        itemView.findViewById<TextView>(R.id.friend_star_tv).also {
                            bindFriendStar(it, account)
                        }

                        // A tap opens a chat with the NIM account instead of following a URI.
                        itemView.setOnClickListener { _->
                            NewImChatActivity.startChat(itemView.context, account, sourceTag)
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }

    }

    /**
     * Both actions run before the dialog is dismissed. The dialog is shown with an empty tag on
     * the constructor context's fragment manager.
     */
    private fun showCancelDialog(title: String, contentStr: String = "", leftText: String, rightText: String, cancelAction: () -> Unit, confirmAction: () -> Unit){
        val dialog = BaseTitleDialog(title, contentStr, leftText, rightText, { dialog ->
            cancelAction.invoke()
            dialog.dismiss()
        }, { dialog ->
            confirmAction.invoke()
            dialog.dismiss()
        })
        dialog.show((context as FragmentActivity).supportFragmentManager, "")
    }

    private fun bindFriendStar(friendStarView: TextView, account: String) {
        // When NIM is not logged in, the label is neither shown nor rebound.
        if(NIMClient.getStatus() == StatusCode.LOGINED) {
            CommonUtils.show(friendStarView)
            NimClientManager.getLazyInstance().let {
                // Starred means the account is a NIM friend, read at bind time.
                val isFriend = it.isFriend(account)
                friendStarView.apply {
                    isSelected = isFriend
                    text = if(isFriend) "已星标" else "星   标"
                }
                friendStarView.setOnClickListener { _ ->
                    showFriendStart(it, account, friendStarView)
                }
            }
        }
    }

    /**
     * Friend status is checked again at tap time, so the choice reflects any change since the row
     * was bound.
     */
    private fun showFriendStart(nimClientManager: NimClientManager, account: String, friendStarView: TextView) {
        if(nimClientManager.isFriend(account)) {
            showCancelDialog("不再星标当前用户？", leftText = "关闭", rightText = "不再星标", cancelAction = {}, confirmAction = {
                nimClientManager.deleteFriend2(account, {
                    // After a success the selected state is read back from the manager, and the
                    // account is posted on FriendStarUpdate.
                    friendStarView.isSelected = nimClientManager.isFriend(account)
                    LiveEventBus.get<String>("FriendStarUpdate").postOrderly(account)
                }, {
                    // The failure value is appended to the toast text.
                    ToastUtils.showLongToast("删除星标失败$it")
                })
            })
        } else {
            nimClientManager.addFriend2(account, {
                friendStarView.isSelected = nimClientManager.isFriend(account)
                LiveEventBus.get<String>("FriendStarUpdate").postOrderly(account)
            }, {
                ToastUtils.showLongToast("添加星标失败$it")
            })
        }
    }

}
