/*
 * Fills a singleton registry that maps each protocol response class to the handler object that
 * processes it. registerHandlersAsync hands registerHandlers to BizManager's response executor, so
 * the table is built on that executor and not on the calling thread. Related response classes are
 * often bound to one shared handler instance, so any state that handler keeps is shared across all
 * of those classes. Some classes are bound to null instead of a handler. Handlers supplied by
 * plugins are added partway through the built-in list.
 */
package com.netease.nimlib.biz.response;

import com.netease.nimlib.biz.response.msg.QuickCommentHandler;
import com.netease.nimlib.biz.response.msg.OfflineMsgHandler;
import com.netease.nimlib.biz.response.msg.SessionReadHandler;
import com.netease.nimlib.biz.response.msg.MsgAckHandler;
import com.netease.nimlib.biz.response.msg.MsgReceiptHandler;
import com.netease.nimlib.biz.response.team.TeamUpdateHandler;
import com.netease.nimlib.biz.protocol.sync.SyncSessionReadResponse;
import com.netease.nimlib.biz.protocol.sync.SyncResponse;
import com.netease.nimlib.biz.protocol.msg.MsgUpdateSyncResponse;
import com.netease.nimlib.biz.protocol.msg.QuickCommentNotifyResponse;
import com.netease.nimlib.biz.protocol.msg.MsgSendAckResponse;
import com.netease.nimlib.biz.protocol.msg.SessionReadResponse;
import com.netease.nimlib.biz.protocol.msg.MsgAckResponse;
import com.netease.nimlib.biz.protocol.msg.MsgReceiptResponse;
import com.netease.nimlib.biz.protocol.msg.ServerMsgKeywordSearchResponse;
import com.netease.nimlib.biz.protocol.msg.ServerMsgSearchResponse;
import com.netease.nimlib.biz.protocol.msg.ReceiveMsgResponse;
import com.netease.nimlib.biz.protocol.msg.MsgUpdateNotifyResponse;
import com.netease.nimlib.biz.protocol.msg.OfflineMsgNotifyResponse;
import com.netease.nimlib.biz.protocol.msg.QuickCommentRemoveResponse;
import com.netease.nimlib.biz.protocol.msg.MessageListResponse;
import com.netease.nimlib.biz.protocol.msg.MsgUpdateResponse;
import com.netease.nimlib.biz.protocol.team.TeamMuteResponse;
import com.netease.nimlib.biz.protocol.team.TeamMsgReceiptResponse;
import com.netease.nimlib.biz.protocol.team.TeamTransferResponse;

import java.util.Map;

class ResponseHandlerRegistry extends BaseHandlerRegistry {

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which happens
     * on first access to the field, and JVM class initialization runs that once.
     */
    public static class InstanceHolder {
        static ResponseHandlerRegistry INSTANCE = new ResponseHandlerRegistry();
    }

    @Override
    protected void registerHandlersAsync() {
        // Returns at once. Registration runs later as a task on the response executor, so a caller
        // cannot assume any handler is registered when this method returns.
        com.netease.nimlib.biz.BizManager.getInstance().getResponseExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The qualified this refers to the enclosing registry, not to the anonymous
                // Runnable.
                ResponseHandlerRegistry.this.registerHandlers();
            }
        });
    }

    private void registerHandlers() {
        // The link-layer login handler gets a false argument, and KickoutResponseHandler and
        // KickOtherResponseHandler below get the same argument, so all three link handlers are
        // built alike here.
        register(com.netease.nimlib.push.link.response.LoginResponse.class, new com.netease.nimlib.push.link.handler.LoginResponseHandler(false));
        register(SyncResponse.class, new com.netease.nimlib.biz.response.sync.SyncHandler());
        register(com.netease.nimlib.biz.protocol.sync.SyncTimetagResponse.class, new com.netease.nimlib.biz.response.sync.SyncTimetagHandler());
        register(com.netease.nimlib.biz.protocol.passthrough.PassthroughResponse.class, new com.netease.nimlib.biz.response.passthrough.PassthroughHandler());
        register(com.netease.nimlib.push.link.response.KickoutResponse.class, new com.netease.nimlib.push.link.handler.KickoutResponseHandler(false));
        register(com.netease.nimlib.push.link.response.KickOtherResponse.class, new com.netease.nimlib.push.link.handler.KickOtherResponseHandler(false));
        register(ReceiveMsgResponse.class, new com.netease.nimlib.biz.response.msg.ReceiveMsgHandler());
        register(MessageListResponse.class, new com.netease.nimlib.biz.msg.handler.MessageListHandler());
        // One EventHandler instance serves six event classes: subscribe, unsubscribe, publish,
        // query, notify and sync. Any state it holds is shared across all of them.
        Class<com.netease.nimlib.biz.protocol.event.EventSubscribeResponse> eventSubscribeClass = com.netease.nimlib.biz.protocol.event.EventSubscribeResponse.class;
        com.netease.nimlib.biz.response.event.EventHandler eventHandler = new com.netease.nimlib.biz.response.event.EventHandler();
        register(eventSubscribeClass, eventHandler);
        register(com.netease.nimlib.biz.protocol.event.EventUnsubscribeResponse.class, eventHandler);
        register(com.netease.nimlib.biz.protocol.event.EventPublishResponse.class, eventHandler);
        register(com.netease.nimlib.biz.protocol.event.EventQueryResponse.class, eventHandler);
        register(com.netease.nimlib.biz.protocol.event.EventNotifyResponse.class, eventHandler);
        register(com.netease.nimlib.biz.protocol.event.EventSyncResponse.class, eventHandler);
        Class<com.netease.nimlib.biz.protocol.sync.SyncOfflineMsgResponse> syncOfflineMsgClass = com.netease.nimlib.biz.protocol.sync.SyncOfflineMsgResponse.class;
        // One OfflineMsgHandler covers four paths: the sync response, single and batch offline
        // responses, and the offline notify. Offline messages from any of these reach the same
        // object.
        OfflineMsgHandler offlineMsgHandler = new OfflineMsgHandler();
        register(syncOfflineMsgClass, offlineMsgHandler);
        register(com.netease.nimlib.biz.protocol.msg.OfflineMsgResponse.class, offlineMsgHandler);
        register(com.netease.nimlib.biz.protocol.msg.OfflineMsgBatchResponse.class, offlineMsgHandler);
        register(OfflineMsgNotifyResponse.class, offlineMsgHandler);
        // DeviceStatusResponse is bound to null instead of a handler. Other classes bound to null
        // include the team sync acks, typing, session delete and unread clear, heartbeat, config,
        // stat report, stick-top add/remove/update and signal leave.
        register(com.netease.nimlib.biz.protocol.device.DeviceStatusResponse.class, null);
        Class<MsgReceiptResponse> msgReceiptClass = MsgReceiptResponse.class;
        // One-to-one receipts and team receipts share a single MsgReceiptHandler.
        MsgReceiptHandler msgReceiptHandler = new MsgReceiptHandler();
        register(msgReceiptClass, msgReceiptHandler);
        register(TeamMsgReceiptResponse.class, msgReceiptHandler);
        register(MsgAckResponse.class, new MsgAckHandler());
        register(com.netease.nimlib.biz.protocol.msg.MsgRevokeResponse.class, new com.netease.nimlib.biz.response.msg.MsgRevokeHandler());
        Class<SessionReadResponse> sessionReadClass = SessionReadResponse.class;
        // Live session-read responses and synced session-read responses go to the same
        // SessionReadHandler.
        SessionReadHandler sessionReadHandler = new SessionReadHandler();
        register(sessionReadClass, sessionReadHandler);
        register(SyncSessionReadResponse.class, sessionReadHandler);
        register(com.netease.nimlib.biz.protocol.team.TeamMsgAckResponse.class, new com.netease.nimlib.biz.response.msg.TeamMsgAckHandler());
        // The three team sync-ack classes (team, member and info) are all bound to null.
        register(com.netease.nimlib.biz.protocol.team.TeamSyncAckResponse.class, null);
        register(com.netease.nimlib.biz.protocol.team.TeamMemberSyncAckResponse.class, null);
        register(com.netease.nimlib.biz.protocol.team.TeamInfoSyncAckResponse.class, null);
        Class<com.netease.nimlib.biz.protocol.msg.DeleteMsgResponse> deleteMsgClass = com.netease.nimlib.biz.protocol.msg.DeleteMsgResponse.class;
        // A single DeleteMsgHandler serves both a direct delete response and the synced list of
        // deleted messages.
        com.netease.nimlib.biz.response.msg.DeleteMsgHandler deleteMsgHandler = new com.netease.nimlib.biz.response.msg.DeleteMsgHandler();
        register(deleteMsgClass, deleteMsgHandler);
        register(com.netease.nimlib.biz.protocol.sync.SyncDeletedMsgResponse.class, deleteMsgHandler);
        Class<MsgUpdateResponse> msgUpdateClass = MsgUpdateResponse.class;
        // One MsgUpdateHandler takes the update response, the update notify and the update sync.
        com.netease.nimlib.biz.response.msg.MsgUpdateHandler msgUpdateHandler = new com.netease.nimlib.biz.response.msg.MsgUpdateHandler();
        register(msgUpdateClass, msgUpdateHandler);
        register(MsgUpdateNotifyResponse.class, msgUpdateHandler);
        register(MsgUpdateSyncResponse.class, msgUpdateHandler);
        Class<com.netease.nimlib.biz.protocol.msg.QuickCommentAddResponse> quickCommentAddClass = com.netease.nimlib.biz.protocol.msg.QuickCommentAddResponse.class;
        // Quick-comment add, remove and notify share one QuickCommentHandler.
        QuickCommentHandler quickCommentHandler = new QuickCommentHandler();
        register(quickCommentAddClass, quickCommentHandler);
        register(QuickCommentRemoveResponse.class, quickCommentHandler);
        register(QuickCommentNotifyResponse.class, quickCommentHandler);
        // Most team operations below get their own handler instance. The exceptions are member add
        // shared with invite, and manager add shared with manager remove.
        register(com.netease.nimlib.biz.protocol.team.TeamCreateResponse.class, new com.netease.nimlib.biz.response.team.TeamCreateHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamUpdateResponse.class, new TeamUpdateHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamMemberQueryResponse.class, new com.netease.nimlib.biz.response.team.TeamMemberQueryHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamInfoQueryResponse.class, new com.netease.nimlib.biz.response.team.TeamInfoQueryHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamNotifyAckResponse.class, null);
        Class<com.netease.nimlib.biz.protocol.team.TeamAddMemberResponse> teamAddMemberClass = com.netease.nimlib.biz.protocol.team.TeamAddMemberResponse.class;
        // Adding a member and inviting one are handled by the same TeamMemberAddHandler instance.
        com.netease.nimlib.biz.response.team.TeamMemberAddHandler teamMemberAddHandler = new com.netease.nimlib.biz.response.team.TeamMemberAddHandler();
        register(teamAddMemberClass, teamMemberAddHandler);
        register(com.netease.nimlib.biz.protocol.team.TeamInviteResponse.class, teamMemberAddHandler);
        register(com.netease.nimlib.biz.protocol.team.TeamApplyAckResponse.class, null);
        register(com.netease.nimlib.biz.protocol.team.TeamDismissResponse.class, new com.netease.nimlib.biz.response.team.TeamDismissHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamRemoveMemberResponse.class, new com.netease.nimlib.biz.response.team.TeamRemoveMemberHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamReadAckResponse.class, null);
        register(com.netease.nimlib.biz.protocol.team.TeamLeaveResponse.class, new com.netease.nimlib.biz.response.team.TeamLeaveHandler());
        Class<com.netease.nimlib.biz.protocol.team.TeamManagerAddResponse> teamManagerAddClass = com.netease.nimlib.biz.protocol.team.TeamManagerAddResponse.class;
        // Manager add and manager remove share one TeamManagerHandler.
        com.netease.nimlib.biz.response.team.TeamManagerHandler teamManagerHandler = new com.netease.nimlib.biz.response.team.TeamManagerHandler();
        register(teamManagerAddClass, teamManagerHandler);
        register(com.netease.nimlib.biz.protocol.team.TeamManagerRemoveResponse.class, teamManagerHandler);
        register(TeamTransferResponse.class, new com.netease.nimlib.biz.response.team.TeamTransferHandler());
        register(TeamMuteResponse.class, new com.netease.nimlib.biz.response.team.TeamMuteHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamMemberMuteResponse.class, new com.netease.nimlib.biz.response.team.TeamMemberMuteHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamApplyResponse.class, new com.netease.nimlib.biz.response.team.TeamApplyHandler());
        register(com.netease.nimlib.biz.protocol.team.TeamMemberUpdateResponse.class, new com.netease.nimlib.biz.response.team.TeamMemberUpdateHandler());
        Class<com.netease.nimlib.biz.protocol.msg.MsgMuteResponse> msgMuteClass = com.netease.nimlib.biz.protocol.msg.MsgMuteResponse.class;
        // Message mute for one-to-one sessions and for teams share one MsgMuteHandler.
        com.netease.nimlib.biz.response.msg.MsgMuteHandler msgMuteHandler = new com.netease.nimlib.biz.response.msg.MsgMuteHandler();
        register(msgMuteClass, msgMuteHandler);
        register(com.netease.nimlib.biz.protocol.team.TeamMsgMuteResponse.class, msgMuteHandler);
        register(com.netease.nimlib.biz.protocol.msg.MsgTypingResponse.class, null);
        // Session responses: list, update, query, notify and add each get a separate handler,
        // while delete and unread clear are bound to null.
        register(com.netease.nimlib.biz.protocol.session.SessionListResponse.class, new com.netease.nimlib.biz.response.session.SessionListHandler());
        register(com.netease.nimlib.biz.protocol.session.SessionDeleteResponse.class, null);
        register(com.netease.nimlib.biz.protocol.session.SessionUpdateResponse.class, new com.netease.nimlib.biz.response.session.SessionUpdateHandler());
        register(com.netease.nimlib.biz.protocol.session.StickTopQueryResponse.class, new com.netease.nimlib.biz.response.session.StickTopQueryHandler());
        register(com.netease.nimlib.biz.protocol.session.SessionQueryResponse.class, new com.netease.nimlib.biz.response.session.SessionQueryHandler());
        register(com.netease.nimlib.biz.protocol.session.SessionUnreadClearResponse.class, null);
        register(com.netease.nimlib.biz.protocol.session.SessionNotifyResponse.class, new com.netease.nimlib.biz.response.session.SessionNotifyHandler());
        register(com.netease.nimlib.biz.protocol.session.SessionAddResponse.class, new com.netease.nimlib.biz.response.session.SessionAddHandler());
        Class<com.netease.nimlib.biz.protocol.extension.PinMsgAddResponse> pinMsgAddClass = com.netease.nimlib.biz.protocol.extension.PinMsgAddResponse.class;
        // Pin add, remove, update and notify share one PinMsgHandler. Pin sync, bound just below,
        // uses a separate PinMsgSyncHandler.
        com.netease.nimlib.biz.response.extension.PinMsgHandler pinMsgHandler = new com.netease.nimlib.biz.response.extension.PinMsgHandler();
        register(pinMsgAddClass, pinMsgHandler);
        register(com.netease.nimlib.biz.protocol.extension.PinMsgRemoveResponse.class, pinMsgHandler);
        register(com.netease.nimlib.biz.protocol.extension.PinMsgUpdateResponse.class, pinMsgHandler);
        register(com.netease.nimlib.biz.protocol.extension.PinMsgNotifyResponse.class, pinMsgHandler);
        register(com.netease.nimlib.biz.protocol.extension.PinMsgSyncResponse.class, new com.netease.nimlib.biz.response.extension.PinMsgSyncHandler());
        Class<com.netease.nimlib.biz.protocol.user.UserInfoResponse> userInfoClass = com.netease.nimlib.biz.protocol.user.UserInfoResponse.class;
        // One UserInfoHandler receives four classes: info query, update, notify and sync.
        com.netease.nimlib.biz.response.user.UserInfoHandler userInfoHandler = new com.netease.nimlib.biz.response.user.UserInfoHandler();
        register(userInfoClass, userInfoHandler);
        register(com.netease.nimlib.biz.protocol.user.UserInfoUpdateResponse.class, userInfoHandler);
        register(com.netease.nimlib.biz.protocol.user.UserInfoNotifyResponse.class, userInfoHandler);
        register(com.netease.nimlib.biz.protocol.user.UserInfoSyncResponse.class, userInfoHandler);
        Class<com.netease.nimlib.biz.protocol.user.FriendAddResponse> friendAddClass = com.netease.nimlib.biz.protocol.user.FriendAddResponse.class;
        // One FriendHandler covers eight classes: friend add, delete and update, blacklist add and
        // remove, mute-list update, and friend and blacklist sync. FriendNotifyResponse, bound
        // further down, gets its own FriendNotifyHandler.
        com.netease.nimlib.biz.response.user.FriendHandler friendHandler = new com.netease.nimlib.biz.response.user.FriendHandler();
        register(friendAddClass, friendHandler);
        register(com.netease.nimlib.biz.protocol.user.FriendDeleteResponse.class, friendHandler);
        register(com.netease.nimlib.biz.protocol.user.FriendUpdateResponse.class, friendHandler);
        register(com.netease.nimlib.biz.protocol.user.BlacklistAddResponse.class, friendHandler);
        register(com.netease.nimlib.biz.protocol.user.BlacklistRemoveResponse.class, friendHandler);
        register(com.netease.nimlib.biz.protocol.user.MuteListUpdateResponse.class, friendHandler);
        register(com.netease.nimlib.biz.protocol.sync.SyncFriendResponse.class, friendHandler);
        register(com.netease.nimlib.biz.protocol.sync.SyncBlacklistResponse.class, friendHandler);
        // Custom notifications, settings sync, stick-top notify, friend notify, stick-top sync and
        // session sync each get a dedicated handler, apart from the null bindings for heartbeat
        // and config.
        register(com.netease.nimlib.biz.protocol.notify.CustomNotifyResponse.class, new com.netease.nimlib.biz.response.notify.CustomNotifyHandler());
        register(com.netease.nimlib.push.link.response.HeartbeatResponse.class, null);
        register(com.netease.nimlib.biz.protocol.config.ConfigResponse.class, null);
        register(com.netease.nimlib.biz.protocol.sync.SyncSettingsResponse.class, new com.netease.nimlib.biz.response.settings.SettingsHandler());
        register(com.netease.nimlib.biz.protocol.session.StickTopNotifyResponse.class, new com.netease.nimlib.biz.response.session.StickTopNotifyHandler());
        register(com.netease.nimlib.biz.protocol.user.FriendNotifyResponse.class, new com.netease.nimlib.biz.response.user.FriendNotifyHandler());
        register(com.netease.nimlib.biz.protocol.session.StickTopSyncResponse.class, new com.netease.nimlib.biz.response.session.StickTopSyncHandler());
        register(com.netease.nimlib.biz.protocol.session.SessionSyncResponse.class, new com.netease.nimlib.biz.response.session.SessionSyncHandler());
        // handlers contributed by plugins
        for (Map.Entry entry : com.netease.nimlib.plugin.PluginManager.getInstance().getResponseHandlers().entrySet()) {
            // Raw Map.Entry with casts: a plugin entry whose value is not a ResponseHandler throws
            // ClassCastException here. The rest of registerHandlers is then not reached, including
            // the final log line. An empty plugin map adds nothing.
            register((Class) entry.getKey(), (ResponseHandler) entry.getValue());
        }
        register(com.netease.nimlib.stat.response.StatReportResponse.class, null);
        register(com.netease.nimlib.biz.protocol.user.UserStatusResponse.class, new com.netease.nimlib.biz.response.user.UserStatusHandler());
        register(com.netease.nimlib.biz.protocol.session.SessionHistoryResponse.class, new com.netease.nimlib.biz.response.session.SessionHistoryHandler());
        Class<com.netease.nimlib.biz.protocol.msg.MsgSearchResponse> msgSearchClass = com.netease.nimlib.biz.protocol.msg.MsgSearchResponse.class;
        // One MsgSearchHandler serves five search classes, both the plain search variants and the
        // server-side search variants.
        com.netease.nimlib.biz.response.msg.MsgSearchHandler msgSearchHandler = new com.netease.nimlib.biz.response.msg.MsgSearchHandler();
        register(msgSearchClass, msgSearchHandler);
        register(com.netease.nimlib.biz.protocol.msg.MsgSearchMoreResponse.class, msgSearchHandler);
        register(ServerMsgSearchResponse.class, msgSearchHandler);
        register(com.netease.nimlib.biz.protocol.msg.MsgKeywordSearchResponse.class, msgSearchHandler);
        register(ServerMsgKeywordSearchResponse.class, msgSearchHandler);
        Class<com.netease.nimlib.biz.protocol.robot.RobotListResponse> robotListClass = com.netease.nimlib.biz.protocol.robot.RobotListResponse.class;
        // Robot list and robot update share one RobotHandler.
        com.netease.nimlib.biz.response.robot.RobotHandler robotHandler = new com.netease.nimlib.biz.response.robot.RobotHandler();
        register(robotListClass, robotHandler);
        register(com.netease.nimlib.biz.protocol.robot.RobotUpdateResponse.class, robotHandler);
        Class<com.netease.nimlib.biz.protocol.msg.ThreadMsgResponse> threadMsgClass = com.netease.nimlib.biz.protocol.msg.ThreadMsgResponse.class;
        // One ThreadMsgHandler handles five thread classes: the thread message, the thread list,
        // the thread sync, the reply and the reply count.
        com.netease.nimlib.biz.response.msg.ThreadMsgHandler threadMsgHandler = new com.netease.nimlib.biz.response.msg.ThreadMsgHandler();
        register(threadMsgClass, threadMsgHandler);
        register(com.netease.nimlib.biz.protocol.msg.ThreadMsgListResponse.class, threadMsgHandler);
        register(com.netease.nimlib.biz.protocol.sync.SyncThreadMsgResponse.class, threadMsgHandler);
        register(com.netease.nimlib.biz.protocol.msg.ThreadReplyResponse.class, threadMsgHandler);
        register(com.netease.nimlib.biz.protocol.msg.ThreadReplyCountResponse.class, threadMsgHandler);
        Class<com.netease.nimlib.biz.protocol.msg.MsgExtensionResponse> msgExtensionClass = com.netease.nimlib.biz.protocol.msg.MsgExtensionResponse.class;
        // Message extension responses and their notifications share one MsgExtensionHandler.
        com.netease.nimlib.biz.response.msg.MsgExtensionHandler msgExtensionHandler = new com.netease.nimlib.biz.response.msg.MsgExtensionHandler();
        register(msgExtensionClass, msgExtensionHandler);
        register(com.netease.nimlib.biz.protocol.msg.MsgExtensionNotifyResponse.class, msgExtensionHandler);
        Class<com.netease.nimlib.biz.protocol.superteam.SuperTeamSyncResponse> superTeamSyncClass = com.netease.nimlib.biz.protocol.superteam.SuperTeamSyncResponse.class;
        // Super-team sync and super-team member sync share one SuperTeamSyncHandler.
        com.netease.nimlib.biz.response.superteam.SuperTeamSyncHandler superTeamSyncHandler = new com.netease.nimlib.biz.response.superteam.SuperTeamSyncHandler();
        register(superTeamSyncClass, superTeamSyncHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamMemberSyncResponse.class, superTeamSyncHandler);
        Class<com.netease.nimlib.biz.protocol.superteam.SuperTeamAddMemberResponse> superTeamAddMemberClass = com.netease.nimlib.biz.protocol.superteam.SuperTeamAddMemberResponse.class;
        // Five super-team member classes (add, remove, leave, member update and member query)
        // reach one SuperTeamMemberHandler.
        com.netease.nimlib.biz.response.superteam.SuperTeamMemberHandler superTeamMemberHandler = new com.netease.nimlib.biz.response.superteam.SuperTeamMemberHandler();
        register(superTeamAddMemberClass, superTeamMemberHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamRemoveMemberResponse.class, superTeamMemberHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamLeaveResponse.class, superTeamMemberHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamMemberUpdateResponse.class, superTeamMemberHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamMemberQueryResponse.class, superTeamMemberHandler);
        Class<com.netease.nimlib.biz.protocol.superteam.SuperTeamCreateResponse> superTeamCreateClass = com.netease.nimlib.biz.protocol.superteam.SuperTeamCreateResponse.class;
        // Super-team create, info query, info update and info notify share one
        // SuperTeamInfoHandler.
        com.netease.nimlib.biz.response.superteam.SuperTeamInfoHandler superTeamInfoHandler = new com.netease.nimlib.biz.response.superteam.SuperTeamInfoHandler();
        register(superTeamCreateClass, superTeamInfoHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamInfoQueryResponse.class, superTeamInfoHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamInfoUpdateResponse.class, superTeamInfoHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamInfoNotifyResponse.class, superTeamInfoHandler);
        Class<com.netease.nimlib.biz.protocol.superteam.SuperTeamDismissResponse> superTeamDismissClass = com.netease.nimlib.biz.protocol.superteam.SuperTeamDismissResponse.class;
        // SuperTeamManageHandler takes seven classes: dismiss, transfer, mute, apply, invite,
        // manager add and manager remove.
        com.netease.nimlib.biz.response.superteam.SuperTeamManageHandler superTeamManageHandler = new com.netease.nimlib.biz.response.superteam.SuperTeamManageHandler();
        register(superTeamDismissClass, superTeamManageHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamTransferResponse.class, superTeamManageHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamMuteResponse.class, superTeamManageHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamApplyResponse.class, superTeamManageHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamInviteResponse.class, superTeamManageHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamManagerAddResponse.class, superTeamManageHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamManagerRemoveResponse.class, superTeamManageHandler);
        Class<com.netease.nimlib.biz.protocol.superteam.SuperTeamMuteMemberResponse> superTeamMuteMemberClass = com.netease.nimlib.biz.protocol.superteam.SuperTeamMuteMemberResponse.class;
        // Muting a member, the mute list and mute notifications share one
        // SuperTeamMuteMemberHandler.
        com.netease.nimlib.biz.response.superteam.SuperTeamMuteMemberHandler superTeamMuteMemberHandler = new com.netease.nimlib.biz.response.superteam.SuperTeamMuteMemberHandler();
        register(superTeamMuteMemberClass, superTeamMuteMemberHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamMuteListResponse.class, superTeamMuteMemberHandler);
        register(com.netease.nimlib.biz.protocol.superteam.SuperTeamMuteNotifyResponse.class, superTeamMuteMemberHandler);
        register(com.netease.nimlib.biz.protocol.sync.SyncFinishResponse.class, new com.netease.nimlib.biz.response.sync.SyncFinishHandler());
        // History and roaming message responses each have a separate handler instance.
        register(com.netease.nimlib.biz.protocol.msg.HistoryMsgResponse.class, new com.netease.nimlib.biz.msg.handler.HistoryMsgHandler());
        register(com.netease.nimlib.biz.protocol.msg.RoamMsgResponse.class, new com.netease.nimlib.biz.msg.handler.RoamMsgHandler());
        register(MsgSendAckResponse.class, new com.netease.nimlib.biz.response.msg.MsgSendAckHandler());
        // Session remove and the three stick-top change responses are bound to null, while
        // stick-top query, notify and sync have handlers above.
        register(com.netease.nimlib.biz.protocol.session.SessionRemoveResponse.class, null);
        register(com.netease.nimlib.biz.protocol.session.StickTopAddResponse.class, null);
        register(com.netease.nimlib.biz.protocol.session.StickTopRemoveResponse.class, null);
        register(com.netease.nimlib.biz.protocol.session.StickTopUpdateResponse.class, null);
        // Each signalling response gets its own handler, apart from leave, which is bound to null.
        register(com.netease.nimlib.biz.protocol.signal.SignalCreateResponse.class, new com.netease.nimlib.biz.response.signal.SignalCreateHandler());
        register(com.netease.nimlib.biz.protocol.signal.SignalCloseResponse.class, new com.netease.nimlib.biz.response.signal.SignalCloseHandler());
        register(com.netease.nimlib.biz.protocol.signal.SignalJoinResponse.class, new com.netease.nimlib.biz.response.signal.SignalJoinHandler());
        register(com.netease.nimlib.biz.protocol.signal.SignalLeaveResponse.class, null);
        register(com.netease.nimlib.biz.protocol.signal.SignalInviteResponse.class, new com.netease.nimlib.biz.response.signal.SignalInviteHandler());
        register(com.netease.nimlib.biz.protocol.signal.SignalCancelResponse.class, new com.netease.nimlib.biz.response.signal.SignalCancelHandler());
        register(com.netease.nimlib.biz.protocol.signal.SignalRejectResponse.class, new com.netease.nimlib.biz.response.signal.SignalRejectHandler());
        Class<com.netease.nimlib.biz.protocol.msg.SendMsgResponse> sendMsgClass = com.netease.nimlib.biz.protocol.msg.SendMsgResponse.class;
        // One-to-one and team send results share one SendMsgResponseHandler.
        com.netease.nimlib.biz.msg.handler.SendMsgResponseHandler sendMsgResponseHandler = new com.netease.nimlib.biz.msg.handler.SendMsgResponseHandler();
        register(sendMsgClass, sendMsgResponseHandler);
        register(com.netease.nimlib.biz.protocol.team.SendTeamMsgResponse.class, sendMsgResponseHandler);
        register(com.netease.nimlib.biz.protocol.sync.SyncBroadcastMsgResponse.class, new com.netease.nimlib.biz.response.msg.BroadcastMsgHandler());
        register(com.netease.nimlib.biz.protocol.msg.ModifyMsgNotifyResponse.class, new com.netease.nimlib.biz.msg.handler.ModifyMsgNotifyHandler());
        // Logged only if every register call above returned normally, so a missing entry in the
        // log means registration stopped partway or never ran.
        com.netease.nimlib.log.core.logger.NimLog.info("ResponseFactoryUI register handlers done");
    }
}
