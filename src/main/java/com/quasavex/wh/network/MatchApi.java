package com.quasavex.wh.network;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchApi {

    public static boolean saveMemberFromJson(JSONObject member) {
        try {
            String mid = member.getString("");
            ContentValues data = new ContentValues();
            data.put("nicheng", member.isNull("nicheng") ? "" : member.getString("nicheng"));
            data.put("avatar", member.isNull("avatar") ? "" : member.getString("avatar"));
            data.put("mobile", member.isNull("mobile") ? "" : member.getString("mobile"));
            data.put("", member.isNull("") ? "" : member.getString(""));
            data.put("", member.isNull("") ? "" : member.getString(""));
            data.put("", member.getInt(""));
            data.put("status", member.getInt("status"));
            data.put("brith", member.getLong("brith"));
            data.put("province", member.getInt("province"));
            data.put("city", member.getInt("city"));
            data.put("credit", member.isNull("credit") ? 0 : member.getInt("credit"));
            data.put("", member.isNull("") ? 0L : member.getLong(""));
            data.put("shouxin", member.isNull("shouxin") ? 0L : member.getLong("shouxin"));
            data.put("zuanshi", member.isNull("zuanshi") ? 0 : member.getInt("zuanshi"));
            data.put("type", member.getInt("type"));
            data.put("mobile_auth", member.getInt("mobile_auth"));
            data.put("card_auth", member.getInt("card_auth"));
            data.put("createtime", member.getInt("createtime"));
            data.put("createtime0", member.getInt("createtime0"));
            data.put("qrcode_id", member.getInt("qrcode_id"));
            data.put("user_flag", member.getInt("user_flag"));
            DbModel existing = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + mid);
            if (existing == null || existing.isEmpty("")) {
                data.put("", mid);
                insertRow("", data);
            } else {
                ContentValues where = new ContentValues();
                where.put("", mid);
                updateRow("", data, where);
            }
            int sex = member.getInt("");
            String exceptIds = getExcludedIds();
            List<DbModel> recipients = new ArrayList<>();
            if (sex == 1) {
                recipients = queryList("SELECT * FROM " + tableName("") + " WHERE sex=2 AND type=3 AND status=1 AND id NOT IN ( " + exceptIds + " ) ORDER BY id DESC ");
            } else {
                recipients = queryList("SELECT * FROM " + tableName("") + " WHERE sex=1 AND type=3 AND status=1 AND id NOT IN ( " + exceptIds + " ) ORDER BY id DESC ");
            }
            if (recipients != null && !recipients.isEmpty()) {
                DbModel sender = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + mid);
                if (sex == 1) {
                    notifyMatch(sender, 10);
                }
            }
            return true;
        } catch (Exception e) {
            Log.d("Love", e.getMessage());
            return false;
        }
    }

    /**
     * Latest unread message of the current user that has not been shown as a notice yet.
     */
    public static JSONObject getPendingNotice() {
        try {
            String mid = UserSession.getInstance().getUserId();
            if (findUserById(mid) != null) {
                DbModel message = queryModel("SELECT * FROM " + tableName("") + " WHERE mid = " + mid
                        + " AND yuedu = 0 AND getlist = 0 AND createtime < " + nowSeconds() + " ORDER BY createtime DESC LIMIT 1");
                if (message != null && !message.isEmpty("")) {
                    int listId = message.getInt("");
                    int type = message.getInt("type");
                    int sendId = message.getInt("sendid");
                    String title;
                    String content;
                    String avatar;
                    if (3 == type) {
                        content = "" + "";
                        title = "";
                        avatar = "http://img.app.example/addons/jy_ppp/images/adminthumb.png";
                    } else {
                        DbModel sender = queryModel("SELECT nicheng,avatar,sex FROM " + tableName("") + " WHERE id=" + sendId
                                + " AND status=1");
                        title = sender.getString("nicheng");
                        content = "" + title + "\"给你发了一封表白信";
                        int sex = sender.getInt("");
                        if (!sender.isEmpty("avatar")) {
                            avatar = sender.getString("avatar");
                        } else if (1 == sex) {
                            avatar = "http://img.app.example/addons/jy_ppp/images/boy.png";
                        } else {
                            avatar = "http://img.app.example/addons/jy_ppp/images/girl.png";
                        }
                    }
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("sendid", sendId);
                    result.put("title", title);
                    result.put("content", content);
                    result.put("avatar", avatar);
                    result.put("getlistid", listId);
                    return result;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getUnreadCount(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            String unreadCount = queryScalar("SELECT count(id) FROM " + tableName("") + " WHERE mid = " + mid + " AND yuedu = 0 AND createtime < " + nowSeconds());
            if (!StringUtils.isNullOrEmpty(unreadCount)) {
                int count = Integer.parseInt(unreadCount);
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("", count);
                result.put("msg", "");
                return result;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getMessageList(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            String action = postData.get("");
            JSONObject loginCheck = checkLoginPrompt(user);
            if (loginCheck != null) return loginCheck;

            if ("more".equals(action)) {
                String idStr = postData.get("str");
                if (!StringUtils.isNullOrEmpty(idStr)) {
                    if (idStr.endsWith(",")) {
                        idStr = idStr.substring(0, idStr.length() - 1);
                    }
                    String whereStr = " AND sendid NOT IN ( " + idStr + " ) ";

                    // Unread conversations first, then fill up with read ones
                    List<DbModel> unreadList = queryList("SELECT id FROM " + tableName("") + " WHERE mid=" + mid + whereStr + " AND yuedu=0 AND createtime < " + nowSeconds() + " GROUP BY sendid ORDER BY createtime DESC LIMIT 10");

                    int count = (unreadList != null ? unreadList.size() : 0);
                    if (count < 10) {
                        List<DbModel> readList = queryList("SELECT id FROM " + tableName("") + " WHERE mid=" + mid + whereStr + " AND yuedu=1 AND createtime < " + nowSeconds() + " GROUP BY sendid ORDER BY createtime DESC LIMIT " + (10 - count));
                        if (readList != null && !readList.isEmpty()) {
                            if (unreadList != null && !unreadList.isEmpty()) {
                                unreadList.addAll(readList);
                            } else {
                                unreadList = readList;
                            }
                        }
                    }

                    if (unreadList != null && !unreadList.isEmpty()) {
                        Iterator<DbModel> it = unreadList.iterator();
                        String msgIds = "";
                        while (it.hasNext()) {
                            DbModel item = it.next();
                            msgIds = msgIds + item.getInt("") + ",";
                        }
                        msgIds = msgIds.substring(0, msgIds.length() - 1);
                        if (!msgIds.isEmpty()) {
                            List<DbModel> receivedMessages = queryList("SELECT a.id,a.sendid as mid,a.type,a.createtime,a.yuedu,b.avatar,b.nicheng,b.province,b.city,b.type as type2,b.brith,b.sex,c.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.sendid=b.id left join " + tableName("") + " as c on a.sendid=c.mid WHERE a.id IN (" + msgIds + ") ORDER BY a.yuedu ASC,a.createtime DESC");
                            if (receivedMessages != null && !receivedMessages.isEmpty()) {
                                if (receivedMessages.size() > 9) {
                                    JSONObject result = new JSONObject();
                                    result.put("", 0);
                                    result.put("status", 1);
                                    result.put("list", toJsonArray(receivedMessages));
                                    return result;
                                }
                                JSONObject result = new JSONObject();
                                result.put("", 0);
                                result.put("status", 2);
                                result.put("list", toJsonArray(receivedMessages));
                                return result;
                            }
                        }
                    }
                } else {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("", -1);
                    errorObj.put("status", 20002);
                    errorObj.put("msg", "必须要传递已经显示在界面上的用户的sendids");
                    return errorObj;
                }
            } else {
                String chatCount = queryScalar("SELECT count(id) FROM " + tableName("") + " WHERE sendid=" + mid + " AND type!=0 AND createtime < " + nowSeconds());

                List<DbModel> unreadList = queryList("SELECT id FROM " + tableName("") + " WHERE mid=" + mid + " AND yuedu=0 AND createtime < " + nowSeconds() + " GROUP BY sendid ORDER BY createtime DESC LIMIT 10");

                int count = (unreadList == null ? 0 : unreadList.size());
                if (count < 10) {
                    List<DbModel> readList = queryList("SELECT id FROM " + tableName("") + " WHERE mid=" + mid + " AND yuedu=1 AND createtime < " + nowSeconds() + " GROUP BY sendid ORDER BY createtime DESC LIMIT " + (10 - count));
                    if (readList != null && !readList.isEmpty()) {
                        if (unreadList != null && !unreadList.isEmpty()) {
                            unreadList.addAll(readList);
                        } else {
                            unreadList = readList;
                        }
                    }
                }

                if (unreadList == null || unreadList.isEmpty()) {
                    return null;
                }

                Iterator<DbModel> it = unreadList.iterator();
                String msgIds = "";
                while (it.hasNext()) {
                    DbModel item = it.next();
                    msgIds = msgIds + item.getInt("") + ",";
                }
                msgIds = msgIds.substring(0, msgIds.length() - 1);
                if (msgIds.isEmpty()) {
                    return null;
                }

                List<DbModel> receivedMessages = queryList("SELECT a.id,a.sendid as mid,a.type,a.createtime,a.yuedu,b.avatar,b.nicheng,b.province,b.city,b.type as type2,b.brith,b.sex,c.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.sendid=b.id left join " + tableName("") + " as c on a.sendid=c.mid WHERE a.id IN (" + msgIds + ") ORDER BY a.createtime DESC");

                long now = nowSeconds();
                long zsTimeRemain = 0;
                if (!user.isEmpty("")) {
                    zsTimeRemain = user.getLong("");
                    if (zsTimeRemain > 0) {
                        long remaining = zsTimeRemain - now;
                        if (remaining <= 0) {
                            zsTimeRemain = 0;
                        } else {
                            zsTimeRemain = Math.round(remaining / 86400.0);
                        }
                    }
                }

                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("list", toJsonArray(receivedMessages));
                result.put("lianxi", chatCount);
                result.put("", zsTimeRemain);
                return result;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getRecommendList(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            // Remaining subscription days
            long now = nowSeconds();
            long zsTimeRemain = 0;
            if (!user.isEmpty("")) {
                zsTimeRemain = user.getLong("");
                if (zsTimeRemain > 0) {
                    long remaining = zsTimeRemain - now;
                    if (remaining <= 0) {
                        zsTimeRemain = 0;
                    } else {
                        zsTimeRemain = Math.round(remaining / 86400.0);
                    }
                }
            }

            String action = postData.get("");
            JSONObject loginCheck = checkLoginPrompt(user);
            if (loginCheck != null) return loginCheck;

            if ("".equals(action)) {
                return sendIcebreakerDefault(user, postData.get(""), action, true);
            }

            if ("more".equals(action)) {
                String existingIds = postData.get("str");
                if (StringUtils.isNullOrEmpty(existingIds)) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("", -1);
                    errorObj.put("status", 20004);
                    errorObj.put("msg", "");
                    return errorObj;
                }
                if (existingIds.endsWith(",")) {
                    existingIds = existingIds.substring(0, existingIds.length() - 1);
                }
                String filter = "" + existingIds + " ) ";
                if (user.getInt("") == 1) {
                    filter += "";
                } else {
                    filter += "";
                }
                filter += " AND ( a.type = 3 ) ";
                String excludedIds = getExcludedIds();
                if (!StringUtils.isNullOrEmpty(excludedIds)) {
                    filter += " AND (a.id NOT IN ( " + excludedIds + " )) ";
                }

                List<DbModel> videoMembers;
                int offset = 0;
                if (zsTimeRemain > 0) {
                    videoMembers = new ArrayList<>();
                } else {
                    String randomIds = getRandomIds(9);
                    String randomFilter;
                    if (user.getInt("") == 1) {
                        randomFilter = " 1 " + "";
                    } else {
                        randomFilter = " 1 " + "";
                    }
                    if (!StringUtils.isNullOrEmpty(randomIds)) {
                        randomFilter += " AND (a.id IN ( " + randomIds + " )) AND (a.id NOT IN( " + existingIds + " )) ";
                    }
                    videoMembers = queryList("SELECT a.type,a.id,a.avatar,a.sex,a.nicheng,a.province,a.city,a.brith,a.beizhu,a.createtime,a.mobile_auth,a.card_auth,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + randomFilter);
                    offset = (videoMembers != null ? videoMembers.size() : 0);
                }

                int need = 12 - offset;
                List<DbModel> tuijian = queryList("SELECT a.type,a.id,a.avatar,a.sex,a.nicheng,a.province,a.city,a.brith,a.beizhu,a.createtime,a.mobile_auth,a.card_auth,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + filter + " LIMIT 200");

                if (tuijian != null && tuijian.size() > need) {
                    tuijian = AreaUtils.pickRandomItems(tuijian, need);
                }

                if (videoMembers != null && !videoMembers.isEmpty()) {
                    videoMembers.addAll(tuijian);
                    tuijian = videoMembers;
                }
                Collections.shuffle(tuijian);

                int tuijianCount = tuijian.size();
                if (tuijianCount < 12) {
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 2);
                    result.put("tuijian", toJsonArray(tuijian));
                    return result;
                }

                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("status", 1);
                result.put("tuijian", toJsonArray(tuijian));
                return result;
            }

            String firstLoadFilter = "";
            if (user.getInt("") == 1) {
                firstLoadFilter = " 1 " + "";
            } else {
                firstLoadFilter = " 1 " + "";
            }
            firstLoadFilter += " AND ( a.type=3 ) ";
            String excludedIds = getExcludedIds();
            if (!StringUtils.isNullOrEmpty(excludedIds)) {
                firstLoadFilter += " AND (a.id NOT IN ( " + excludedIds + " )) ";
            }

            List<DbModel> firstLoadVideoMembers;
            int firstLoadOffset = 0;
            if (zsTimeRemain > 0) {
                firstLoadVideoMembers = new ArrayList<>();
                firstLoadOffset = 0;
            } else {
                String randomIds = getRandomIds(4);
                String randomFilter;
                if (user.getInt("") == 1) {
                    randomFilter = " 1 " + "";
                } else {
                    randomFilter = " 1 " + "";
                }
                if (!StringUtils.isNullOrEmpty(randomIds)) {
                    randomFilter += " AND (a.id IN ( " + randomIds + " )) ";
                }
                firstLoadVideoMembers = queryList("SELECT a.id,a.avatar,a.type,a.sex,a.nicheng,a.province,a.city,a.brith,a.beizhu,a.createtime,a.mobile_auth,a.card_auth,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + randomFilter);
                firstLoadOffset = (firstLoadVideoMembers != null ? firstLoadVideoMembers.size() : 0);
            }

            int firstLoadNeed = 12 - firstLoadOffset;
            List<DbModel> firstLoadTuijian = queryList("SELECT a.id,a.avatar,a.type,a.sex,a.nicheng,a.province,a.city,a.brith,a.beizhu,a.createtime,a.mobile_auth,a.card_auth,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + firstLoadFilter + " LIMIT 100 ");
            if (firstLoadTuijian != null && firstLoadTuijian.size() > firstLoadNeed) {
                firstLoadTuijian = AreaUtils.pickRandomItems(firstLoadTuijian, firstLoadNeed);
            }

            if (firstLoadVideoMembers != null && !firstLoadVideoMembers.isEmpty()) {
                firstLoadVideoMembers.addAll(firstLoadTuijian);
                firstLoadTuijian = firstLoadVideoMembers;
            }

            JSONArray videoArray = new JSONArray();
            if (1 == user.getInt("")) {
                JSONArray comingVideos = DatabaseManager.getInstance().getComingVideos();
                int videoCount = comingVideos.length();
                for (int i = 0; i < videoCount; i++) {
                    JSONObject videoObj = comingVideos.getJSONObject(i);
                    int videoMid = videoObj.getInt("");
                    DbModel videoMember = queryModel("SELECT id,nicheng,avatar,sex FROM " + tableName("") + " WHERE id = " + videoMid);
                    videoObj.put("detail", modelToJson(videoMember));
                    videoArray.put(videoObj);
                }
            }

            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("tuijian", toJsonArray(firstLoadTuijian));
            result.put("coming_videos", videoArray);
            result.put("", zsTimeRemain);
            result.put("member", modelToJson(user));
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getGreetCandidates(Map<String, String> postData) {
        try {
            DbModel user = findUserById(postData.get("mid"));
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            String action = postData.get("");
            JSONObject loginCheck = checkLoginPrompt(user);
            if (loginCheck != null) return loginCheck;

            if ("".equals(action)) {
                return sendIcebreakerDefault(user, postData.get(""), action, true);
            }

            if ("".equals(action)) {
                String sendIds = postData.get("str");
                if (!StringUtils.isNullOrEmpty(sendIds)) {
                    if (sendIds.endsWith(",")) {
                        sendIds = sendIds.substring(0, sendIds.length() - 1);
                    }
                    String[] sendIdArray = sendIds.split(",");
                    if (sendIdArray != null && sendIdArray.length > 0) {
                        int delayTime = 10;
                        for (String sendId : sendIdArray) {
                            delayTime = delayTime + randomInt(10, 100);
                            sendIcebreaker(user, sendId, delayTime, action, false);
                        }
                    }
                }
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("status", 20003);
                result.put("msg", "群打招呼已发出，请耐心等待回复");
                return result;
            }

            if ("more".equals(action)) {
                String existingIds = postData.get("str");
                if (StringUtils.isNullOrEmpty(existingIds)) {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("", -1);
                    errorObj.put("status", 20004);
                    errorObj.put("msg", "");
                    return errorObj;
                }
                if (existingIds.endsWith(",")) {
                    existingIds = existingIds.substring(0, existingIds.length() - 1);
                }
                String filter = "" + existingIds + " ) ";
                if (user.getInt("") == 1) {
                    filter += "";
                } else {
                    filter += "";
                }
                filter += " AND ( a.type=3 ) ";
                String excludedIds = getExcludedIds();
                if (!excludedIds.isEmpty()) {
                    filter += " AND (a.id NOT IN ( " + excludedIds + " )) ";
                }
                List<DbModel> tuijian = queryList("SELECT a.id,a.avatar,a.sex,a.nicheng,a.province,a.city,a.type as type2,a.brith,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + filter + " LIMIT 200");
                if (tuijian != null && !tuijian.isEmpty()) {
                    if (tuijian.size() > 10) {
                        tuijian = AreaUtils.pickRandomItems(tuijian, 10);
                    }
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", tuijian.size() < 10 ? 2 : 1);
                    result.put("tuijian", toJsonArray(tuijian));
                    return result;
                }
            } else {
                String filter;
                if (user.getInt("") == 1) {
                    filter = " 1 " + "";
                } else {
                    filter = " 1 " + "";
                }
                filter += " AND ( a.type=3 ) ";
                String excludedIds = getExcludedIds();
                if (!excludedIds.isEmpty()) {
                    filter += " AND (a.id NOT IN ( " + excludedIds + " )) ";
                }
                List<DbModel> tuijian = queryList("SELECT a.id,a.avatar,a.sex,a.nicheng,a.province,a.city,a.type as type2,a.brith,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + filter + " LIMIT 200");
                if (tuijian != null && !tuijian.isEmpty()) {
                    if (tuijian.size() > 10) {
                        tuijian = AreaUtils.pickRandomItems(tuijian, 10);
                    }
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("tuijian", toJsonArray(tuijian));
                    return result;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject handleMessage(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel senderModel = findUserById(mid);
            if (senderModel == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            long now = nowSeconds();
            String action = postData.get("");
            String targetId = postData.get("");

            if ("".equals(action)) {
                return sendIcebreakerDefault(senderModel, targetId, action, true);
            }

            if ("huifu".equals(action)) {
                if (senderModel.getInt("") == 2) {
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20004);
                    result.put("msg", "女性用户可以直接聊天");
                    return result;
                }
                long zsTimeRemainReply = 0;
                if (!senderModel.isEmpty("")) {
                    zsTimeRemainReply = senderModel.getLong("");
                    if (zsTimeRemainReply > 0) {
                        long remaining = zsTimeRemainReply - now;
                        if (remaining <= 0) {
                            zsTimeRemainReply = 0;
                        } else {
                            zsTimeRemainReply = Math.round(remaining / 86400.0);
                        }
                    }
                }
                if (zsTimeRemainReply > 0) {
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20004);
                    result.put("msg", "包月用户可以直接聊天");
                    return result;
                }
                DbModel doubiItem = queryModel("SELECT id FROM " + tableName("jy_ppp_chat_doubi") + " WHERE mid=" + mid + " AND chatid=" + targetId);
                if (doubiItem != null && !doubiItem.isEmpty("")) {
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20004);
                    result.put("msg", "豆币用户可以直接聊天");
                    return result;
                }
                JSONObject siteInfo = DatabaseManager.getInstance().getSiteItem();
                // Enough credit: spend it, otherwise recharge
                if (!senderModel.isEmpty("credit") && senderModel.getInt("credit") >= siteInfo.getInt("chat")) {
                    JSONObject result = new JSONObject();
                    result.put("", -1);
                    result.put("status", 20006);
                    result.put("msg", "跳转到消费豆币界面");
                    return result;
                }
                JSONObject result = new JSONObject();
                result.put("", -1);
                result.put("status", 20005);
                result.put("msg", "跳转到充值界面");
                return result;
            }

            if ("".equals(action)) {
                String iceId = postData.get("wtid");
                String answerId = postData.get("ansid");
                if (StringUtils.isNullOrEmpty(iceId) || StringUtils.isNullOrEmpty(answerId) || StringUtils.isNullOrEmpty(targetId)) {
                    JSONObject result = new JSONObject();
                    result.put("", -1);
                    result.put("status", 20007);
                    result.put("msg", "");
                    return result;
                }
                DbModel answer = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + answerId);
                if (answer != null) {
                    String content = answer.getString("description");
                    if (StringUtils.isNullOrEmpty(content)) {
                        content = answer.getString("name");
                    }
                    ContentValues data = new ContentValues();
                    data.put("mid", targetId);
                    data.put("sendid", mid);
                    data.put("content", content);
                    data.put("", iceId);
                    data.put("huifuid", answerId);
                    data.put("type", 0);
                    data.put("", 0);
                    data.put("createtime", nowSeconds());
                    insertRow("", data);
                    DbModel receiver = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + targetId);
                    if (receiver != null && receiver.getInt("type") == 3) {
                        sendRecommendGreetings(senderModel, receiver, 10);
                    }
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20008);
                    result.put("time", nowSeconds());
                    result.put("data", content);
                    return result;
                }
            } else {
                if ("".equals(action)) {
                    String content = postData.get("str");
                    ContentValues data = new ContentValues();
                    data.put("mid", targetId);
                    data.put("sendid", mid);
                    data.put("content", content);
                    data.put("type", 2);
                    data.put("", 0);
                    data.put("createtime", nowSeconds());
                    if (postData.get("type") != null) {
                        String msgType = postData.get("type");
                        data.put("type", Integer.parseInt(msgType));
                    }
                    insertRow("", data);
                    DbModel receiver = queryModel("SELECT * FROM " + tableName("") + " WHERE id = " + targetId);
                    if (receiver != null && 3 == receiver.getInt("type")) {
                        // Drop greetings from this user that are still scheduled in the future
                        executeSql("DELETE FROM " + tableName("") + " WHERE mid = " + mid + " AND sendid = " + targetId + " AND createtime >= " + nowSeconds());
                    }
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20010);
                    result.put("time", nowSeconds());
                    result.put("check_pay", hasActiveSubscription(senderModel));
                    return result;
                }
                if (!"".equals(action)) {
                    if ("more".equals(action)) {
                        String lastId = postData.get("lastid");
                        if (StringUtils.isNullOrEmpty(lastId)) {
                            JSONObject result = new JSONObject();
                            result.put("", -1);
                            result.put("status", 20011);
                            result.put("msg", "");
                            return result;
                        }
                        String sql = "SELECT * FROM " + tableName("") + " WHERE  id=" + lastId;
                        DbModel lastMsg = queryModel(sql);
                        if (lastMsg == null || lastMsg.isEmpty("createtime") || lastMsg.getLong("createtime") <= 0) {
                            JSONObject result = new JSONObject();
                            result.put("", -1);
                            result.put("status", 20012);
                            result.put("msg", "最后一条消息时间为空");
                            return result;
                        }

                        int lastSendId = lastMsg.getInt("sendid");
                        String lastAvatar;
                        if (lastSendId == 0) {
                            lastAvatar = "http://img.app.example/addons/jy_ppp/images/adminthumb.png";
                        } else {
                            DbModel lastSender = queryModel("SELECT sex,avatar,province,city,type as type2 FROM " + tableName("") + " WHERE id=" + targetId);
                            if (!lastSender.isEmpty("avatar")) {
                                lastAvatar = lastSender.getString("avatar");
                            } else {
                                if (lastSender.getInt("") == 1) {
                                    lastAvatar = "http://img.app.example/addons/jy_ppp/images/boy.png";
                                } else {
                                    lastAvatar = "http://img.app.example/addons/jy_ppp/images/girl.png";
                                }
                            }
                        }

                        sql = "SELECT * FROM " + tableName("") + " WHERE  (( mid=" + mid + " AND sendid=" + targetId + " ) OR ( mid=" + targetId + " AND sendid=" + mid + " ) ) AND createtime < " + lastMsg.getLong("createtime") + " ORDER BY createtime DESC LIMIT 3";
                        List<DbModel> messages = queryList(sql);
                        if (messages.size() == 2) {
                            DbModel tmp = messages.get(0);
                            messages.set(0, messages.get(1));
                            messages.set(1, tmp);
                        } else if (messages.size() == 3) {
                            DbModel t = messages.get(0);
                            messages.set(0, messages.get(2));
                            messages.set(2, t);
                        }

                        String userAvatar = "";
                        if (!senderModel.isEmpty("avatar")) {
                            userAvatar = senderModel.getString("avatar");
                        }

                        if (messages.size() < 3) {
                            JSONObject result = new JSONObject();
                            result.put("", 0);
                            result.put("status", 2);
                            result.put("list", toJsonArray(messages));
                            result.put("avatar", userAvatar);
                            result.put("avatar2", lastAvatar);
                            return result;
                        }

                        JSONObject result = new JSONObject();
                        result.put("", 0);
                        result.put("status", 1);
                        result.put("list", toJsonArray(messages));
                        result.put("avatar", userAvatar);
                        result.put("avatar2", lastAvatar);
                        return result;
                    }
                    if (Integer.parseInt(targetId) == 0) {
                        // System messages
                        String sql = "SELECT * FROM " + tableName("") + " WHERE  mid=" + mid + " AND sendid=0 AND type=3 ORDER BY createtime DESC LIMIT 3";
                        List<DbModel> messages = queryList(sql);
                        ContentValues updateData = new ContentValues();
                        updateData.put("", 1);
                        updateData.put("yuedutime", nowSeconds());
                        ContentValues where = new ContentValues();
                        where.put("mid", mid);
                        where.put("sendid", 0);
                        where.put("type", 3);
                        updateRow("", updateData, where);
                        if (messages.size() == 2) {
                            DbModel tmp = messages.get(0);
                            messages.set(0, messages.get(1));
                            messages.set(1, tmp);
                        } else if (messages.size() == 3) {
                            DbModel t = messages.get(0);
                            messages.set(0, messages.get(2));
                            messages.set(2, t);
                        }
                        JSONObject result = new JSONObject();
                        result.put("", 0);
                        result.put("status", 20015);
                        result.put("", targetId);
                        result.put("list", toJsonArray(messages));
                        return result;
                    }
                    String sql = "SELECT a.*,b.height,b.income,b.marriage,a.type as type2 FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid  WHERE a.id= " + targetId;
                    DbModel userDetail = queryModel(sql);
                    long zuanshiTimeRemain;
                    int zuanshi;
                    int ableSendText;
                    if (senderModel.getInt("") == 1) {
                        if (!senderModel.isEmpty("zuanshi")) {
                            zuanshi = senderModel.getInt("zuanshi");
                        } else {
                            zuanshi = 0;
                        }
                        if (senderModel.isEmpty("")) {
                            zuanshiTimeRemain = 0;
                        } else {
                            long remaining = senderModel.getLong("") - nowSeconds();
                            if (remaining <= 0) {
                                zuanshiTimeRemain = 0;
                            } else {
                                zuanshiTimeRemain = Math.round(remaining / 86400.0);
                            }
                        }
                        if (zuanshiTimeRemain > 0) {
                            ableSendText = 2;
                        } else {
                            sql = "SELECT id FROM " + tableName("jy_ppp_chat_doubi") + " WHERE  mid=" + mid + " AND chatid=" + targetId;
                            DbModel chatItem = queryModel(sql);
                            if (chatItem == null) {
                                sql = "SELECT id FROM " + tableName("") + " WHERE mid=" + mid + " AND sendid=" + targetId + " AND type=2 AND createtime < " + nowSeconds();
                                DbModel checkChat = queryModel(sql);
                                if (checkChat != null) {
                                    ableSendText = 3;
                                } else {
                                    long todayStart = TimeUtils.getTodayStartTime();
                                    sql = "SELECT * FROM " + tableName("") + " WHERE  mid=" + mid + " AND sendid=" + targetId + " AND type=0 AND createtime > " + todayStart + " AND createtime < " + nowSeconds();
                                    List<DbModel> todayItems = queryList(sql);
                                    if (todayItems == null || todayItems.isEmpty()) {
                                        ableSendText = 1;
                                    } else if (todayItems.size() > 1) {
                                        ableSendText = 3;
                                    } else {
                                        ableSendText = 1;
                                    }
                                }
                            } else {
                                ableSendText = 2;
                            }
                        }
                    } else {
                        sql = "SELECT baoyue FROM " + tableName("") + " WHERE id=" + targetId;
                        DbModel baoyueModel = queryModel(sql);
                        if (baoyueModel.isEmpty("")) {
                            zuanshiTimeRemain = 0;
                        } else {
                            long remaining = baoyueModel.getLong("") - nowSeconds();
                            if (remaining <= 0) {
                                zuanshiTimeRemain = 0;
                            } else {
                                zuanshiTimeRemain = Math.round(remaining / 86400.0);
                            }
                        }
                        zuanshi = 0;
                        if (zuanshiTimeRemain > 0) {
                            ableSendText = 2;
                        } else {
                            sql = "SELECT id FROM " + tableName("jy_ppp_chat_doubi") + " WHERE mid=" + targetId + " AND chatid=" + mid;
                            DbModel chatItem = queryModel(sql);
                            if (chatItem != null) {
                                ableSendText = 2;
                            } else {
                                ableSendText = 1;
                            }
                        }
                    }
                    String userAvatar = "";
                    if (!senderModel.isEmpty("avatar")) {
                        userAvatar = senderModel.getString("avatar");
                    }

                    sql = "SELECT * FROM " + tableName("") + " WHERE  ( ( mid=" + mid + " AND sendid=" + targetId + " ) OR ( mid=" + targetId + " AND sendid=" + mid + " ) ) AND createtime < " + nowSeconds() + " ORDER BY createtime DESC LIMIT 3";
                    List<DbModel> messages = queryList(sql);
                    int videoStatus = -1;
                    List<DbModel> videoList = new ArrayList<>();
                    if (messages != null && messages.size() > 0 && senderModel.getInt("") == 1 && messages.get(0).getInt("type") == 0 && messages.get(0).getInt("") > 0 && messages.get(0).getInt("huifuid") == 0) {
                        videoStatus = messages.get(0).getInt("");
                        sql = "SELECT * FROM " + tableName("") + " WHERE parentid=" + videoStatus + " AND enabled=1";
                        videoList = queryList(sql);
                    }
                    if (messages.size() == 2) {
                        DbModel tmp = messages.get(0);
                        messages.set(0, messages.get(1));
                        messages.set(1, tmp);
                    } else if (messages.size() == 3) {
                        DbModel t = messages.get(0);
                        messages.set(0, messages.get(2));
                        messages.set(2, t);
                    }

                    ContentValues updateData = new ContentValues();
                    ContentValues where = new ContentValues();
                    updateData.put("", 1);
                    updateData.put("yuedutime", nowSeconds());
                    where.put("mid", mid);
                    where.put("sendid", targetId);
                    updateRow("", updateData, where);

                    boolean chkChat = false;
                    if (ableSendText == 3) {
                        sql = "SELECT id FROM " + tableName("") + " WHERE sendid=" + mid + " AND type=2 AND createtime < " + nowSeconds() + " AND (" + nowSeconds() + " - createtime) < (12 * 3600)";
                        DbModel chatCheck = queryModel(sql);
                        if (chatCheck == null) {
                            ableSendText = 2;
                            chkChat = true;
                        }
                    }

                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20016);
                    result.put("", targetId);
                    result.put("list", toJsonArray(messages));
                    result.put("detail", modelToJson(userDetail));
                    result.put("", zuanshiTimeRemain);
                    result.put("zuanshi", zuanshi);
                    result.put("avatar", userAvatar);
                    result.put("member", modelToJson(senderModel));
                    result.put("", ableSendText);
                    result.put("first_chat", chkChat ? 1 : 0);
                    result.put("", toJsonArray(videoList));
                    result.put("", videoStatus);
                    return result;
                }
                String xinxis = postData.get("xinxis");
                if (!StringUtils.isNullOrEmpty(xinxis)) {
                    JSONObject json = new JSONObject(xinxis);
                    if (json != null && json.has("xinxis")) {
                        JSONArray arr = json.getJSONArray("xinxis");
                        long createtime = nowSeconds() + randomInt(50, 60);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject xinxi = arr.getJSONObject(i);
                            ContentValues chatData = new ContentValues();
                            chatData.put("mid", mid);
                            chatData.put("sendid", targetId);
                            chatData.put("type", 1);
                            chatData.put("", 0);
                            chatData.put("createtime", createtime);
                            chatData.put("leixing", xinxi.getInt("leixing"));
                            if (xinxi.getInt("leixing") == 0) {
                                chatData.put("content", xinxi.getString("content"));
                            } else if (xinxi.getInt("leixing") == 3) {
                                chatData.put("content", xinxi.getString("content"));
                                chatData.put("picurl", xinxi.getString("picurl"));
                            }
                            insertRow("", chatData);
                            createtime += randomInt(50, 60);
                        }
                        JSONObject result = new JSONObject();
                        result.put("", 0);
                        result.put("msg", "");
                        return result;
                    }
                    JSONObject result = new JSONObject();
                    result.put("", -1);
                    result.put("status", 20009);
                    result.put("msg", "");
                    return result;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getProfile(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            String action = postData.get("");
            JSONObject loginCheck = checkLoginPrompt(user);
            if (loginCheck != null) return loginCheck;

            long brithTimestamp = user.getLong("brith");
            if (brithTimestamp <= 0) {
                brithTimestamp = 662688000L;
            }
            brithTimestamp *= 1000;
            int age = TimeUtils.getAgeFromMillis(brithTimestamp);

            long now = nowSeconds();
            long nTime = 0;
            if (!user.isEmpty("")) {
                nTime = user.getLong("");
                if (nTime > 0) {
                    long remaining = nTime - now;
                    if (remaining <= 0) {
                        nTime = 0;
                    } else {
                        nTime = Math.round(remaining / 86400.0);
                    }
                }
            }

            long shouxin = 0;
            if (!user.isEmpty("shouxin")) {
                shouxin = user.getLong("shouxin");
                if (shouxin > 0) {
                    long remaining = shouxin - now;
                    if (remaining <= 0) {
                        shouxin = 0;
                    } else {
                        shouxin = Math.round(remaining / 86400.0);
                    }
                }
            }

            int zuanshi = 0;
            if (!user.isEmpty("zuanshi")) {
                zuanshi = user.getInt("zuanshi");
            }

            if ("detail".equals(action)) {
                DbModel basic = queryModel("SELECT * FROM " + tableName("") + " WHERE mid=" + mid);
                Map<String, Integer> dateInfo = TimeUtils.getDateFields(user.getLong("brith") * 1000);
                int year = dateInfo.get("year");
                int month = dateInfo.get("month");
                int day = dateInfo.get("day");
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("avatar", user.getString("avatar"));
                result.put("", user.getInt(""));
                result.put("age", age);
                result.put("brith", user.getLong("brith"));
                result.put("year", year);
                result.put("month", month);
                result.put("day", day);
                result.put("", user.getString(""));
                result.put("nicheng", user.getString("nicheng"));
                result.put("province", user.getInt("province"));
                result.put("city", user.getInt("city"));
                if (basic != null) {
                    if (!basic.isEmpty("height")) {
                        result.put("height", basic.getInt("height"));
                    }
                    if (!basic.isEmpty("weight")) {
                        result.put("weight", basic.getInt("weight"));
                    }
                    if (!basic.isEmpty("blood")) {
                        result.put("blood", basic.getString("blood"));
                    }
                    if (!basic.isEmpty("education")) {
                        result.put("education", basic.getString("education"));
                    }
                    if (!basic.isEmpty("job")) {
                        result.put("job", basic.getString("job"));
                    }
                    if (!basic.isEmpty("income")) {
                        result.put("income", basic.getString("income"));
                    }
                    if (!basic.isEmpty("marriage")) {
                        result.put("marriage", basic.getString("marriage"));
                    }
                    if (!basic.isEmpty("house")) {
                        result.put("house", basic.getString("house"));
                    }
                }
                return result;
            }

            if ("add".equals(action)) {
                ContentValues updateData = new ContentValues();
                String tmp = postData.get("");
                if (!StringUtils.isNullOrEmpty(tmp)) {
                    updateData.put("", tmp);
                }
                tmp = postData.get("nicheng");
                if (!StringUtils.isNullOrEmpty(tmp)) {
                    updateData.put("nicheng", tmp);
                }
                String province = postData.get("province");
                String city = postData.get("city");
                if (!StringUtils.isNullOrEmpty(province) && !StringUtils.isNullOrEmpty(city)) {
                    updateData.put("province", province);
                    updateData.put("city", city);
                }
                long bTime = TimeUtils.getTimestamp(Integer.parseInt(postData.get("year")), Integer.parseInt(postData.get("month")), Integer.parseInt(postData.get("day")));
                updateData.put("brith", bTime);
                ContentValues where = new ContentValues();
                where.put("", mid);
                updateRow("", updateData, where);

                // Count the fields left blank
                int blank = 0;
                updateData = new ContentValues();
                updateData.put("mid", mid);
                tmp = postData.get("height");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("height", Integer.parseInt(tmp));
                tmp = postData.get("weight");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("weight", Integer.parseInt(tmp));
                tmp = postData.get("blood");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("blood", tmp);
                tmp = postData.get("education");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("education", tmp);
                tmp = postData.get("job");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("job", tmp);
                tmp = postData.get("income");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("income", tmp);
                tmp = postData.get("marriage");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("marriage", tmp);
                tmp = postData.get("house");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("house", tmp);
                updateData.put("blank", blank);
                updateData.put("createtime", nowSeconds());
                DbModel existing = queryModel("SELECT * FROM " + tableName("") + " WHERE mid = " + mid);
                if (existing == null) {
                    insertRow("", updateData);
                } else {
                    where = new ContentValues();
                    where.put("", existing.getInt(""));
                    updateRow("", updateData, where);
                }

                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("msg", "");
                return result;
            }

            if ("match".equals(action)) {
                DbModel existing = queryModel("SELECT * FROM " + tableName("") + " WHERE mid = " + mid);
                int province = 0;
                if (existing != null && !existing.isEmpty("province")) {
                    province = existing.getInt("province");
                } else {
                    province = user.getInt("province");
                }
                if (province <= 0) {
                    province = 11;
                }
                if (existing == null) {
                    existing = new DbModel();
                    existing.add("age", "0");
                    existing.add("height", "0");
                    existing.add("education", "0");
                    existing.add("income", "0");
                    existing.add("province", "0");
                }
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("match", modelToJson(existing));
                result.put("province", province);
                return result;
            }

            if ("matchadd".equals(action)) {
                int blank = 0;
                ContentValues updateData = new ContentValues();
                updateData.put("mid", mid);
                String tmp = postData.get("");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("age", tmp);
                tmp = postData.get("con_height");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("height", tmp);
                tmp = postData.get("");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("education", tmp);
                tmp = postData.get("con_income");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("income", tmp);
                tmp = postData.get("con_province");
                if (StringUtils.isNullOrEmpty(tmp)) blank++;
                else updateData.put("province", tmp);
                updateData.put("blank", blank);
                updateData.put("createtime", nowSeconds());
                DbModel existing = queryModel("SELECT * FROM " + tableName("") + " WHERE mid = " + mid);
                if (existing == null) {
                    insertRow("", updateData);
                } else {
                    ContentValues where = new ContentValues();
                    where.put("", existing.getInt(""));
                    updateRow("", updateData, where);
                }
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("msg", "");
                return result;
            }

            String basicInfo = queryScalar("SELECT blank FROM " + tableName("") + " WHERE mid = " + mid);
            String descInfo = queryScalar("SELECT blank FROM " + tableName("") + " WHERE mid = " + mid);
            String matchInfo = queryScalar("SELECT blank FROM " + tableName("") + " WHERE mid = " + mid);
            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("member", modelToJson(user));
            result.put("nianlin", age);
            result.put("", nTime);
            result.put("shouxin", shouxin);
            result.put("zuanshi", zuanshi);
            result.put("basic", basicInfo);
            result.put("desc", descInfo);
            result.put("match", matchInfo);
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getChatDetail(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            String action = postData.get("");
            JSONObject loginCheck = checkLoginPrompt(user);
            if (loginCheck != null) return loginCheck;

            String sendId = postData.get("");
            if ("coming".equals(action)) {
                String sql = "SELECT sendid FROM " + tableName("") + " WHERE mid = " + mid + " AND sendid > 0 AND createtime < " + nowSeconds() + " GROUP BY sendid";
                List<DbModel> comingList = queryList(sql);
                if (comingList != null && !comingList.isEmpty()) {
                    int idx = randomInt(0, comingList.size() - 1);
                    DbModel tmp = comingList.get(idx);
                    if (tmp != null) {
                        sendId = tmp.getString("sendid");
                    }
                }
            } else {
                if (StringUtils.isNullOrEmpty(sendId)) {
                    // Pick a random candidate
                    String filter = "";
                    String fallbackFilter = "";
                    if (user.getInt("") == 1) {
                        filter = " 1 " + "";
                        fallbackFilter = " 1 " + "";
                    } else {
                        filter = " 1 " + "";
                        fallbackFilter = " 1 " + "";
                    }
                    filter += " AND type = 3";
                    fallbackFilter += " AND type = 3";
                    String query = "SELECT MAX(id) FROM " + tableName("") + " WHERE type = 3";
                    int maxId = Integer.parseInt(queryScalar(query));
                    int min = (int) Math.floor(maxId * (Math.random()));
                    query = "SELECT id FROM " + tableName("") + " WHERE " + filter + " AND id >= " + min + " ORDER BY id LIMIT 1";
                    DbModel model = queryModel(query);
                    if (model != null) {
                        sendId = model.getString("");
                    } else {
                        min = (int) Math.floor(maxId * (Math.random()));
                        query = "SELECT id FROM " + tableName("") + " WHERE " + fallbackFilter + " AND id >= " + min + " ORDER BY id LIMIT 1";
                        model = queryModel(query);
                        if (model != null) {
                            sendId = model.getString("");
                        } else {
                            query = "SELECT id FROM " + tableName("") + " WHERE " + fallbackFilter + " LIMIT 200";
                            List<DbModel> candidates = queryList(query);
                            if (candidates != null && !candidates.isEmpty()) {
                                int idx = randomInt(0, candidates.size() - 1);
                                DbModel tmp = candidates.get(idx);
                                if (tmp != null) {
                                    sendId = tmp.getString("");
                                }
                            }
                        }
                    }
                }
            }

            if (StringUtils.isNullOrEmpty(sendId)) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 20011);
                errorObj.put("msg", "没有下一位了，跳转到缘分界面");
                return errorObj;
            }

            String sql = "SELECT a.*,a.type as type2,b.height,b.weight,b.blood,b.education,b.job,b.income,b.marriage,b.house,c.child,c.yidi,c.leixin,c.sex as sex2,c.fumu,c.meili,d.age as age2,d.height as height2,d.education as education2,d.income as income2,d.province as province2 FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid left join " + tableName("") + " as c on a.id=c.mid left join " + tableName("") + " as d on a.id=d.mid WHERE a.id= " + sendId;
            DbModel chatModel = queryModel(sql);

            sql = "SELECT * FROM " + tableName("") + " WHERE mid=" + sendId + " AND ( type=1 OR type=2 )";
            List<DbModel> dotList = queryList(sql);

            sql = "SELECT * FROM " + tableName("") + " WHERE mid=" + sendId + " LIMIT 3";
            List<DbModel> hobbyList = queryList(sql);

            sql = "SELECT * FROM " + tableName("") + " WHERE mid=" + sendId + " LIMIT 3";
            List<DbModel> allList = queryList(sql);

            if (hobbyList != null && !hobbyList.isEmpty()) {
                Iterator<DbModel> it = hobbyList.iterator();
                String hobbies = "";
                while (it.hasNext()) {
                    DbModel item = it.next();
                    hobbies = hobbies + item.getString("") + ",";
                }
                chatModel.add("", hobbies.substring(0, hobbies.length() - 1));
            }
            if (allList != null && !allList.isEmpty()) {
                Iterator<DbModel> it = allList.iterator();
                String tezheng = "";
                while (it.hasNext()) {
                    DbModel item = it.next();
                    tezheng = tezheng + item.getString("tezheng") + ",";
                }
                chatModel.add("tezheng", tezheng.substring(0, tezheng.length() - 1));
            }

            String isAttent = queryScalar("SELECT id FROM " + tableName("") + " WHERE mid=" + mid + " AND attentid=" + sendId);
            String isBlack = queryScalar("SELECT id FROM " + tableName("") + " WHERE mid=" + mid + " AND blackid=" + sendId);

            long now = nowSeconds();
            long zuanshiTimeRemain = 0;
            int zuanshi = 0;
            int ableSendText;
            if (user.getInt("") == 1) {
                if (!user.isEmpty("zuanshi")) {
                    zuanshi = user.getInt("zuanshi");
                }
                if (!user.isEmpty("")) {
                    zuanshiTimeRemain = user.getLong("");
                    if (zuanshiTimeRemain > 0) {
                        long remaining = zuanshiTimeRemain - now;
                        if (remaining <= 0) {
                            zuanshiTimeRemain = 0;
                        } else {
                            zuanshiTimeRemain = Math.round(remaining / 86400.0);
                        }
                    }
                }
                if (zuanshiTimeRemain > 0) {
                    ableSendText = 2;
                } else if (StringUtils.isNullOrEmpty(queryScalar("SELECT id FROM " + tableName("jy_ppp_chat_doubi") + " WHERE mid=" + mid + " AND chatid=" + sendId))) {
                    sql = "SELECT id FROM " + tableName("") + " WHERE mid=" + mid + " AND sendid=" + sendId + " AND type=2 AND createtime < " + nowSeconds();
                    if (!StringUtils.isNullOrEmpty(queryScalar(sql))) {
                        ableSendText = 3;
                    } else {
                        long todayStart = TimeUtils.getTodayStartTime();
                        sql = "SELECT * FROM " + tableName("") + " WHERE mid=" + mid + " AND sendid=" + sendId + " AND type=0 AND createtime > " + todayStart + " AND createtime < " + nowSeconds();
                        List<DbModel> todayItems = queryList(sql);
                        if (todayItems == null || todayItems.isEmpty()) {
                            ableSendText = 1;
                        } else if (todayItems.size() > 1) {
                            ableSendText = 3;
                        } else {
                            ableSendText = 1;
                        }
                    }
                } else {
                    ableSendText = 2;
                }
            } else {
                sql = "SELECT baoyue FROM " + tableName("") + " WHERE id=" + sendId;
                String baoyuetime = queryScalar(sql);
                if (StringUtils.isNullOrEmpty(baoyuetime)) {
                    zuanshiTimeRemain = 0;
                } else {
                    long remaining = Long.parseLong(baoyuetime) - now;
                    if (remaining <= 0) {
                        zuanshiTimeRemain = 0;
                    } else {
                        zuanshiTimeRemain = Math.round(remaining / 86400.0);
                    }
                }
                if (zuanshiTimeRemain > 0) {
                    ableSendText = 2;
                } else if (!StringUtils.isNullOrEmpty(queryScalar("SELECT id FROM " + tableName("jy_ppp_chat_doubi") + " WHERE mid=" + mid + " AND chatid=" + sendId))) {
                    ableSendText = 2;
                } else {
                    ableSendText = 1;
                }
            }

            if (3 == chatModel.getInt("type2")) {
                chatModel.add("mobile", AreaUtils.makeMaskedPhone(Integer.parseInt(sendId)));
            } else {
                if (!chatModel.isEmpty("mobile")) {
                    if (zuanshiTimeRemain <= 0) {
                        chatModel.add("mobile", AreaUtils.maskPhone(chatModel.getString("mobile")));
                    }
                }
            }
            chatModel.add("wechat", AreaUtils.makeMaskedCode(Integer.parseInt(sendId)));
            chatModel.add("qq", AreaUtils.makeMaskedNumber(Integer.parseInt(sendId)));

            JSONObject result = new JSONObject();
            int videoStatus = hasVideoCall(Integer.parseInt(sendId));
            if (videoStatus > 0) {
                JSONObject videoCall = findVideoCall(Integer.parseInt(sendId));
                videoCall.put("nicheng", chatModel.getString("nicheng"));
                videoCall.put("", chatModel.getInt(""));
                videoCall.put("avatar", chatModel.getString("avatar"));
                videoCall.put("province", chatModel.getInt("province"));
                videoCall.put("city", chatModel.getInt("city"));
                videoCall.put("brith", chatModel.getLong("brith"));
                result.put("video", videoCall);
            }

            if ("video".equals(action) && videoStatus > 0) {
                result.put("", 0);
            } else {
                result.put("", 0);
                result.put("detail", modelToJson(chatModel));
                result.put("thumb", toJsonArray(dotList));
                result.put("has_video", videoStatus);
                result.put("attent", isAttent);
                result.put("black", isBlack);
                result.put("", ableSendText);
                result.put("", zuanshiTimeRemain);
                result.put("zuanshi", zuanshi);
                result.put("member", modelToJson(user));
            }
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getThumbs(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            String action = postData.get("");
            if ("avatar".equals(action)) {
                String localPath = postData.get("avatar");
                String sPath = copyToCache(localPath);
                if (!StringUtils.isNullOrEmpty(sPath)) {
                    ContentValues updateData = new ContentValues();
                    updateData.put("avatar", sPath);
                    ContentValues where = new ContentValues();
                    where.put("", mid);
                    updateRow("", updateData, where);
                    updateData = new ContentValues();
                    updateData.put("type", 2);
                    where = new ContentValues();
                    where.put("mid", mid);
                    where.put("type", 1);
                    updateRow("", updateData, where);
                    updateData = new ContentValues();
                    updateData.put("mid", mid);
                    updateData.put("thumb", sPath);
                    updateData.put("createtime", nowSeconds());
                    updateData.put("type", 1);
                    insertRow("", updateData);

                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("avatar", sPath);
                    result.put("msg", "头像上传成功");
                    return result;
                } else {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("", -1);
                    errorObj.put("msg", "头像上传失败");
                    return errorObj;
                }
            }

            if ("photo".equals(action)) {
                String localPath = postData.get("photo");
                String sPath = copyToCache(localPath);
                if (!StringUtils.isNullOrEmpty(sPath)) {
                    ContentValues insertData = new ContentValues();
                    insertData.put("mid", mid);
                    insertData.put("thumb", sPath);
                    insertData.put("createtime", nowSeconds());
                    insertData.put("type", 2);
                    insertRow("", insertData);

                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("photo", sPath);
                    result.put("msg", "照片上传成功");
                    return result;
                } else {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("", -1);
                    errorObj.put("msg", "照片上传失败");
                    return errorObj;
                }
            }

            List<DbModel> thumbnails = queryList("SELECT * FROM " + tableName("") + " WHERE mid=" + mid + " AND type!=4 ORDER BY id DESC");
            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("thumb", toJsonArray(thumbnails));
            result.put("member", modelToJson(user));
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getContactList(Map<String, String> postData) {
        try {
            long endTime = 0;
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }
            List<DbModel> contacts = queryList("SELECT a.mid as mid, b.avatar FROM " + tableName("") + " as a left join "
                    + tableName("") + " as b on a.mid=b.id WHERE a.sendid=" + mid
                    + " AND a.type!=0 AND a.createtime < " + nowSeconds()
                    + " GROUP BY a.mid ORDER BY a.createtime DESC LIMIT 12");
            if (!user.isEmpty("")) {
                long remaining = user.getLong("") - nowSeconds();
                if (remaining > 0) {
                    endTime = Math.round(remaining / 86400.0);
                }
            }
            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("lianxi", toJsonArray(contacts));
            result.put("", endTime);
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getVisitors(Map<String, String> postData) {
        try {
            long endTime = 0;
            DbModel user = findUserById(postData.get("mid"));
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }
            int limit = randomInt(8, 20);
            String filter;
            if (user.getInt("") == 1) {
                filter = " 1 " + "";
            } else {
                filter = " 1 " + "";
            }
            filter += " AND type=3 ";
            String excludedIds = getExcludedIds();
            if (!StringUtils.isNullOrEmpty(excludedIds)) {
                filter += " AND (id NOT IN ( " + excludedIds + " )) ";
            }
            List<DbModel> visitors = queryList("SELECT id as mid, avatar FROM " + tableName("") + " WHERE " + filter
                    + " LIMIT " + limit);
            if (!user.isEmpty("")) {
                long remaining = user.getLong("") - nowSeconds();
                if (remaining > 0) {
                    endTime = Math.round(remaining / 86400.0);
                }
            }
            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("visit", toJsonArray(visitors));
            result.put("", endTime);
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject getLikers(Map<String, String> postData) {
        try {
            long endTime = 0;
            DbModel user = findUserById(postData.get("mid"));
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }
            int limit = randomInt(8, 20);
            String filter;
            if (user.getInt("") == 1) {
                filter = " 1 " + "";
            } else {
                filter = " 1 " + "";
            }
            filter += " AND type=3 ";
            String excludedIds = getExcludedIds();
            if (!StringUtils.isNullOrEmpty(excludedIds)) {
                filter += " AND (id NOT IN ( " + excludedIds + " )) ";
            }
            List<DbModel> likers = queryList("SELECT id as mid, avatar FROM " + tableName("") + " WHERE " + filter
                    + " LIMIT " + limit);
            if (!user.isEmpty("")) {
                long remaining = user.getLong("") - nowSeconds();
                if (remaining > 0) {
                    endTime = Math.round(remaining / 86400.0);
                }
            }
            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("love", toJsonArray(likers));
            result.put("", endTime);
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static void deductZuanshi(Map<String, String> postData) {
        try {
            String mid = postData.get("mid");
            DbModel user = findUserById(mid);
            if (user == null) return;
            String action = postData.get("");
            if (!"".equals(action)) return;
            String zuanshiStr = postData.get("zuanshi");
            if (StringUtils.isNullOrEmpty(zuanshiStr)) return;
            int zuanshiUsed = Integer.parseInt(zuanshiStr);
            ContentValues updateData = new ContentValues();
            updateData.put("zuanshi", user.getInt("zuanshi") - zuanshiUsed);
            ContentValues where = new ContentValues();
            where.put("", mid);
            updateRow("", updateData, where);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void refreshCredit(Context ctx, String sendid, final SuccessCallback cb) {
        try {
            String mid = UserSession.getInstance().getUserId();
            Map<String, String> params = new HashMap<>();
            params.put("mid", mid);
            params.put("", sendid);
            params.put("", "");
            ApiClient.getInstance(ctx).love(params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (!StringUtils.isNullOrEmpty(response)) {
                            JSONObject json = new JSONObject(response);
                            if (json.has("") && json.getInt("") == 0) {
                                int chatid = json.getInt("chatid");
                                int credit = json.getInt("credit");
                                int sendIdNumber = Integer.parseInt(sendid);
                                if (sendIdNumber == chatid) {
                                    ContentValues mcdata = new ContentValues();
                                    mcdata.put("mid", mid);
                                    mcdata.put("chatid", chatid);
                                    mcdata.put("createtime", nowSeconds());
                                    insertRow("jy_ppp_chat_doubi", mcdata);
                                    ContentValues cv = new ContentValues();
                                    cv.put("credit", credit);
                                    ContentValues cvw = new ContentValues();
                                    cvw.put("", mid);
                                    updateRow("", cv, cvw);
                                    if (cb != null) {
                                        cb.onSuccess(null);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception e) {
        }
    }

    public static void uploadAvatar(Context context, String avatarPath, final SuccessCallback callback) {
        String mid = UserSession.getInstance().getUserId();
        if (StringUtils.isNullOrEmpty(avatarPath)) {
            return;
        }

        Map<String, String> postData = new HashMap<>();
        postData.put("mid", mid);
        postData.put("", "avatar");

        Map<String, File> files = new HashMap<>();
        files.put("avatar", new File(avatarPath));

        ApiClient.getInstance(context).thumb(postData, files, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!StringUtils.isNullOrEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("")) {
                            int status = json.getInt("");
                            if (-1 != status && status == 0) {
                                json.getString("avatar");
                                if (callback != null) {
                                    callback.onSuccess(json);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public static void uploadPhoto(Context context, String photoPath) {
        String mid = UserSession.getInstance().getUserId();
        if (StringUtils.isNullOrEmpty(photoPath)) {
            return;
        }

        Map<String, String> postData = new HashMap<>();
        postData.put("mid", mid);
        postData.put("", "photo");

        Map<String, File> files = new HashMap<>();
        files.put("photo", new File(photoPath));

        ApiClient.getInstance(context).thumb(postData, files, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isNullOrEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.has("")) {
                            json.getInt("");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public static void fetchMessages(Context context, SuccessCallback callback) {
        String mid = UserSession.getInstance().getUserId();
        Map<String, String> postData = new HashMap<>();
        postData.put("mid", mid);
        postData.put("", "xinxis");

        ApiClient.getInstance(context).love(postData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!StringUtils.isNullOrEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("") && json.getInt("") == 0) {
                            if (json.has("xinxis")) {
                                JSONArray msgs = json.getJSONArray("xinxis");
                                if (msgs != null && msgs.length() > 0) {
                                    int count = msgs.length();
                                    String ids = "";
                                    for (int i = 0; i < count; i++) {
                                        JSONObject item = msgs.getJSONObject(i);
                                        ids = ids + item.getInt("") + ",";
                                        int mid = item.getInt("mid");
                                        int sendid = item.getInt("sendid");
                                        String content = item.isNull("content") ? "" : item.getString("content");
                                        int id = item.getInt("");
                                        int huifuid = item.getInt("huifuid");
                                        int type = item.getInt("type");
                                        int addfriends = item.getInt("");
                                        long yuedutime = item.isNull("yuedutime") ? 0L : item.getLong("yuedutime");
                                        long createtime = item.getLong("createtime");
                                        String picurl = item.isNull("picurl") ? "" : item.getString("picurl");
                                        String media_id = item.isNull("media_id") ? "" : item.getString("media_id");
                                        int leixing = item.getInt("leixing");
                                        int getlist = item.getInt("getlist");
                                        String sql = "SELECT id FROM " + tableName("") + " WHERE mid = " + mid + " AND sendid = " + sendid + " AND content = '" + content.replace("'", "''") + "'";
                                        DbModel model = queryModel(sql);
                                        if (model == null) {
                                            ContentValues msgdata = new ContentValues();
                                            msgdata.put("mid", mid);
                                            msgdata.put("sendid", sendid);
                                            msgdata.put("content", content);
                                            msgdata.put("", id);
                                            msgdata.put("huifuid", huifuid);
                                            msgdata.put("type", type);
                                            msgdata.put("", addfriends);
                                            if (yuedutime > 0) {
                                                msgdata.put("yuedutime", yuedutime);
                                            }
                                            msgdata.put("createtime", createtime);
                                            if (!StringUtils.isNullOrEmpty(picurl)) {
                                                msgdata.put("picurl", picurl);
                                            }
                                            if (!StringUtils.isNullOrEmpty(media_id)) {
                                                msgdata.put("media_id", media_id);
                                            }
                                            msgdata.put("leixing", leixing);
                                            msgdata.put("getlist", getlist);
                                            insertRow("", msgdata);
                                        }
                                    }
                                    if (!StringUtils.isNullOrEmpty(ids)) {
                                        // Tell the server which messages were received
                                        Map<String, String> ackData = new HashMap<>();
                                        ackData.put("mid", mid);
                                        ackData.put("", "xrefresh");
                                        ackData.put("str", ids);
                                        ApiClient.getInstance(context).love(ackData, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    if (!StringUtils.isNullOrEmpty(response)) {
                                                        JSONObject json = new JSONObject(response);
                                                        if (json.has("")) {
                                                            json.getInt("");
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        });
                                    }
                                }
                            }
                            if (json.has("members")) {
                                JSONArray items = json.getJSONArray("members");
                                if (items != null && items.length() > 0) {
                                    int count = items.length();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject item = items.getJSONObject(i);
                                        ContentValues usdata = new ContentValues();
                                        usdata.put("nicheng", item.isNull("nicheng") ? "" : item.getString("nicheng"));
                                        usdata.put("avatar", item.isNull("avatar") ? "" : item.getString("avatar"));
                                        usdata.put("mobile", item.isNull("mobile") ? "" : item.getString("mobile"));
                                        usdata.put("", item.isNull("") ? "" : item.getString(""));
                                        usdata.put("", item.isNull("") ? "" : item.getString(""));
                                        usdata.put("", item.getInt(""));
                                        usdata.put("status", item.getInt("status"));
                                        usdata.put("brith", item.getLong("brith"));
                                        usdata.put("province", item.getInt("province"));
                                        usdata.put("city", item.getInt("city"));
                                        usdata.put("credit", item.isNull("credit") ? 0 : item.getInt("credit"));
                                        usdata.put("", item.isNull("") ? 0L : item.getLong(""));
                                        usdata.put("shouxin", item.isNull("shouxin") ? 0L : item.getLong("shouxin"));
                                        usdata.put("zuanshi", item.isNull("zuanshi") ? 0 : item.getInt("zuanshi"));
                                        usdata.put("type", item.getInt("type"));
                                        usdata.put("mobile_auth", item.getInt("mobile_auth"));
                                        usdata.put("card_auth", item.getInt("card_auth"));
                                        usdata.put("createtime", item.getLong("createtime"));
                                        usdata.put("createtime0", item.getLong("createtime0"));
                                        usdata.put("qrcode_id", item.getInt("qrcode_id"));
                                        usdata.put("user_flag", item.getInt("user_flag"));
                                        int mid = item.getInt("");
                                        String sql = "SELECT * FROM " + tableName("") + " WHERE id=" + mid;
                                        DbModel usmodel = queryModel(sql);
                                        if (usmodel == null || usmodel.isEmpty("")) {
                                            usdata.put("", mid);
                                            insertRow("", usdata);
                                        } else {
                                            ContentValues usdatawhere = new ContentValues();
                                            usdatawhere.put("", mid);
                                            updateRow("", usdata, usdatawhere);
                                        }
                                    }
                                }
                            }
                            if (json.has("basics")) {
                                JSONArray items = json.getJSONArray("basics");
                                if (items != null && items.length() > 0) {
                                    int count = items.length();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject item = items.getJSONObject(i);
                                        ContentValues usdata = new ContentValues();
                                        usdata.put("", item.getInt(""));
                                        usdata.put("height", item.getInt("height"));
                                        usdata.put("weight", item.getInt("weight"));
                                        usdata.put("blood", item.getString("blood"));
                                        usdata.put("education", item.getString("education"));
                                        usdata.put("job", item.getString("job"));
                                        usdata.put("income", item.getString("income"));
                                        usdata.put("marriage", item.getString("marriage"));
                                        usdata.put("house", item.getString("house"));
                                        usdata.put("blank", item.getInt("blank"));
                                        usdata.put("createtime", item.getLong("createtime"));
                                        int mid = item.getInt("mid");
                                        String sql = "SELECT * FROM " + tableName("") + " WHERE mid=" + mid;
                                        DbModel usmodel = queryModel(sql);
                                        if (usmodel == null || usmodel.isEmpty("mid")) {
                                            usdata.put("mid", mid);
                                            insertRow("", usdata);
                                        } else {
                                            ContentValues usdatawhere = new ContentValues();
                                            usdatawhere.put("mid", mid);
                                            updateRow("", usdata, usdatawhere);
                                        }
                                    }
                                }
                            }
                            if (json.has("member")) {
                                JSONObject item = json.getJSONObject("member");
                                String mid = item.getString("");
                                ContentValues usdata = new ContentValues();
                                usdata.put("nicheng", item.isNull("nicheng") ? "" : item.getString("nicheng"));
                                usdata.put("avatar", item.isNull("avatar") ? "" : item.getString("avatar"));
                                usdata.put("mobile", item.isNull("mobile") ? "" : item.getString("mobile"));
                                usdata.put("", item.isNull("") ? "" : item.getString(""));
                                usdata.put("", item.isNull("") ? "" : item.getString(""));
                                usdata.put("", item.getInt(""));
                                usdata.put("status", item.getInt("status"));
                                usdata.put("brith", item.getLong("brith"));
                                usdata.put("province", item.getInt("province"));
                                usdata.put("city", item.getInt("city"));
                                usdata.put("credit", item.isNull("credit") ? 0 : item.getInt("credit"));
                                usdata.put("", item.isNull("") ? 0L : item.getLong(""));
                                usdata.put("shouxin", item.isNull("shouxin") ? 0L : item.getLong("shouxin"));
                                usdata.put("zuanshi", item.isNull("zuanshi") ? 0 : item.getInt("zuanshi"));
                                usdata.put("type", item.getInt("type"));
                                usdata.put("mobile_auth", item.getInt("mobile_auth"));
                                usdata.put("card_auth", item.getInt("card_auth"));
                                usdata.put("createtime", item.getInt("createtime"));
                                usdata.put("createtime0", item.getInt("createtime0"));
                                usdata.put("qrcode_id", item.getInt("qrcode_id"));
                                usdata.put("user_flag", item.getInt("user_flag"));
                                String sql = "SELECT * FROM " + tableName("") + " WHERE id=" + mid;
                                DbModel usmodel = queryModel(sql);
                                if (usmodel == null || usmodel.isEmpty("")) {
                                    usdata.put("", mid);
                                    insertRow("", usdata);
                                } else {
                                    ContentValues usdatawhere = new ContentValues();
                                    usdatawhere.put("", mid);
                                    updateRow("", usdata, usdatawhere);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void recordVideoCall(Context context, final SuccessCallback callback) {
        String mid = UserSession.getInstance().getUserId();
        Map<String, String> postData = new HashMap<>();
        postData.put("mid", mid);
        postData.put("", "payReturn");

        ApiClient.getInstance(context).love(postData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!StringUtils.isNullOrEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("") && json.getInt("") == 0) {
                            ContentValues values = new ContentValues();
                            values.put("credit", json.isNull("credit") ? 0 : json.getInt("credit"));
                            values.put("", json.isNull("") ? 0L : json.getLong(""));
                            values.put("shouxin", json.isNull("shouxin") ? 0L : json.getLong("shouxin"));
                            values.put("zuanshi", json.isNull("zuanshi") ? 0 : json.getInt("zuanshi"));
                            ContentValues where = new ContentValues();
                            where.put("", mid);
                            updateRow("", values, where);
                            DbModel me = MatchApi.findUserById(mid);
                            if (me != null && !me.isEmpty("avatar")) {
                                MatchApi.uploadAvatar(context, me.getString("avatar"), new SuccessCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        if (data != null && data instanceof JSONObject) {
                                            try {
                                                JSONObject jsonObject = (JSONObject) data;
                                                String avatar = jsonObject.getString("avatar");
                                                int avatar_ok = jsonObject.getInt("avatar_ok");
                                                UserSession.getInstance().setFace(avatar);
                                                int usersex = UserSession.getInstance().getSex();
                                                boolean ready = UserSession.getInstance().isReady();
                                                if (2 == usersex || 1 == usersex && ready) {
                                                    UserSession.getInstance().setFaceOk(avatar_ok);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static void syncMemberInfo(final Context context, String sendid, final SuccessCallback callback) {
        try {
            int sendIdNumber = Integer.parseInt(sendid);
            String sql = "SELECT * FROM " + tableName("") + " WHERE id=" + sendid;
            DbModel model = queryModel(sql);
            if (sendIdNumber == 0 || model != null && 3 == model.getInt("type")) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }
            final String mid = UserSession.getInstance().getUserId();
            Map<String, String> postData = new HashMap<>();
            postData.put("mid", mid);
            postData.put("", sendid);
            postData.put("", "getinfo");

            ApiClient.getInstance(context).love(postData, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (!StringUtils.isNullOrEmpty(response)) {
                            JSONObject json = new JSONObject(response);
                            if (json.has("") && json.getInt("") == 0 && json.has("getinfo")) {
                                JSONObject info = json.getJSONObject("getinfo");
                                if (info != null && info.has("member")) {
                                    JSONObject item = info.getJSONObject("member");
                                    if (item != null) {
                                        ContentValues usdata = new ContentValues();
                                        usdata.put("nicheng", item.isNull("nicheng") ? "" : item.getString("nicheng"));
                                        usdata.put("avatar", item.isNull("avatar") ? "" : item.getString("avatar"));
                                        usdata.put("mobile", item.isNull("mobile") ? "" : item.getString("mobile"));
                                        usdata.put("", item.isNull("") ? "" : item.getString(""));
                                        usdata.put("", item.isNull("") ? "" : item.getString(""));
                                        usdata.put("", item.getInt(""));
                                        usdata.put("status", item.getInt("status"));
                                        usdata.put("brith", item.getLong("brith"));
                                        usdata.put("province", item.getInt("province"));
                                        usdata.put("city", item.getInt("city"));
                                        usdata.put("credit", item.isNull("credit") ? 0 : item.getInt("credit"));
                                        usdata.put("", item.isNull("") ? 0L : item.getLong(""));
                                        usdata.put("shouxin", item.isNull("shouxin") ? 0L : item.getLong("shouxin"));
                                        usdata.put("zuanshi", item.isNull("zuanshi") ? 0 : item.getInt("zuanshi"));
                                        usdata.put("type", item.getInt("type"));
                                        usdata.put("mobile_auth", item.getInt("mobile_auth"));
                                        usdata.put("card_auth", item.getInt("card_auth"));
                                        usdata.put("createtime", item.getLong("createtime"));
                                        usdata.put("createtime0", item.getLong("createtime0"));
                                        usdata.put("qrcode_id", item.getInt("qrcode_id"));
                                        usdata.put("user_flag", item.getInt("user_flag"));
                                        int memberId = item.getInt("");
                                        String sql = "SELECT * FROM " + tableName("") + " WHERE id=" + memberId;
                                        DbModel usmodel = queryModel(sql);
                                        if (usmodel == null || usmodel.isEmpty("")) {
                                            usdata.put("", memberId);
                                            insertRow("", usdata);
                                        } else {
                                            ContentValues usdatawhere = new ContentValues();
                                            usdatawhere.put("", memberId);
                                            updateRow("", usdata, usdatawhere);
                                        }
                                        if (info.has("basic")) {
                                            JSONObject basicItem = info.getJSONObject("basic");
                                            if (basicItem != null) {
                                                ContentValues basicData = new ContentValues();
                                                basicData.put("", basicItem.getInt(""));
                                                basicData.put("height", basicItem.getInt("height"));
                                                basicData.put("weight", basicItem.getInt("weight"));
                                                basicData.put("blood", basicItem.getString("blood"));
                                                basicData.put("education", basicItem.getString("education"));
                                                basicData.put("job", basicItem.getString("job"));
                                                basicData.put("income", basicItem.getString("income"));
                                                basicData.put("marriage", basicItem.getString("marriage"));
                                                basicData.put("house", basicItem.getString("house"));
                                                basicData.put("blank", basicItem.getInt("blank"));
                                                basicData.put("createtime", basicItem.getLong("createtime"));
                                                int basicMid = basicItem.getInt("mid");
                                                DbModel basicModel = queryModel("SELECT * FROM " + tableName("") + " WHERE mid=" + basicMid);
                                                if (basicModel != null && !basicModel.isEmpty("mid")) {
                                                    ContentValues basicWhere = new ContentValues();
                                                    basicWhere.put("mid", basicMid);
                                                    updateRow("", basicData, basicWhere);
                                                } else {
                                                    basicData.put("mid", basicMid);
                                                    insertRow("", basicData);
                                                }
                                            }
                                        }
                                        if (json.has("member")) {
                                            JSONObject ownerItem = json.getJSONObject("member");
                                            if (ownerItem != null) {
                                                ContentValues ownerData = new ContentValues();
                                                ownerData.put("nicheng", ownerItem.isNull("nicheng") ? "" : ownerItem.getString("nicheng"));
                                                ownerData.put("avatar", ownerItem.isNull("avatar") ? "" : ownerItem.getString("avatar"));
                                                ownerData.put("mobile", ownerItem.isNull("mobile") ? "" : ownerItem.getString("mobile"));
                                                ownerData.put("", ownerItem.isNull("") ? "" : ownerItem.getString(""));
                                                ownerData.put("", ownerItem.isNull("") ? "" : ownerItem.getString(""));
                                                ownerData.put("", ownerItem.getInt(""));
                                                ownerData.put("status", ownerItem.getInt("status"));
                                                ownerData.put("brith", ownerItem.getLong("brith"));
                                                ownerData.put("province", ownerItem.getInt("province"));
                                                ownerData.put("city", ownerItem.getInt("city"));
                                                ownerData.put("credit", ownerItem.isNull("credit") ? 0 : ownerItem.getInt("credit"));
                                                ownerData.put("", ownerItem.isNull("") ? 0L : ownerItem.getLong(""));
                                                ownerData.put("shouxin", ownerItem.isNull("shouxin") ? 0L : ownerItem.getLong("shouxin"));
                                                ownerData.put("zuanshi", ownerItem.isNull("zuanshi") ? 0 : ownerItem.getInt("zuanshi"));
                                                ownerData.put("type", ownerItem.getInt("type"));
                                                ownerData.put("mobile_auth", ownerItem.getInt("mobile_auth"));
                                                ownerData.put("card_auth", ownerItem.getInt("card_auth"));
                                                ownerData.put("createtime", ownerItem.getLong("createtime"));
                                                ownerData.put("createtime0", ownerItem.getLong("createtime0"));
                                                ownerData.put("qrcode_id", ownerItem.getInt("qrcode_id"));
                                                ownerData.put("user_flag", ownerItem.getInt("user_flag"));
                                                int ownerId = ownerItem.getInt("");
                                                DbModel ownerModel = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + ownerId);
                                                if (ownerModel != null && !ownerModel.isEmpty("")) {
                                                    ContentValues ownerWhere = new ContentValues();
                                                    ownerWhere.put("", ownerId);
                                                    updateRow("", ownerData, ownerWhere);
                                                } else {
                                                    ownerData.put("", ownerId);
                                                    insertRow("", ownerData);
                                                }
                                            }
                                        }
                                        DbModel sendModel = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + sendid);
                                        DbModel recModel = queryModel("SELECT * FROM " + tableName("") + " WHERE id=" + mid);
                                        if (sendModel != null && !sendModel.isEmpty("") && callback != null) {
                                            JSONObject responseJson = new JSONObject();
                                            responseJson.put("detail", MatchApi.modelToJson(sendModel));
                                            responseJson.put("member", MatchApi.modelToJson(recModel));
                                            if (json.has("video_call_count")) {
                                                responseJson.put("video_call_count", json.getInt("video_call_count"));
                                            }
                                            callback.onSuccess(responseJson);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
        } catch (Exception e) {
        }
    }

    public static void syncMobileAuth(Context context, final SuccessCallback callback) {
        String mid = UserSession.getInstance().getUserId();
        Map<String, String> postData = new HashMap<>();
        postData.put("mid", mid);
        postData.put("", "mobile");

        ApiClient.getInstance(context).love(postData, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!StringUtils.isNullOrEmpty(response)) {
                        JSONObject json = new JSONObject(response);
                        if (json.has("") && json.getInt("") == 0) {
                            String mobile = json.getString("mobile");
                            if (!StringUtils.isNullOrEmpty(mobile)) {
                                ContentValues cv = new ContentValues();
                                cv.put("mobile_auth", json.getInt("mobile_auth"));
                                cv.put("mobile", mobile);
                                ContentValues cvw = new ContentValues();
                                cvw.put("", mid);
                                updateRow("", cv, cvw);
                                ContentValues cvi = new ContentValues();
                                cvi.put("mid", mid);
                                cvi.put("sendid", 0);
                                cvi.put("content", "恭喜你,您已进行实名认证-手机认证。祝您尽快找到您的有缘人!");
                                cvi.put("type", 3);
                                cvi.put("", 0);
                                cvi.put("createtime", nowSeconds());
                                insertRow("", cvi);
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private static JSONObject sendIcebreakerDefault(DbModel senderModel, String sendId, String action, boolean requireAvatar) {
        return sendIcebreaker(senderModel, sendId, 0, action, requireAvatar);
    }

    private static JSONObject sendIcebreaker(DbModel senderModel, String sendId, int delaySeconds, String action, boolean requireAvatar) {
        try {
            int senderId = senderModel.getInt("");
            if (requireAvatar) {
                // A photo must be uploaded before greeting
                String sql = "SELECT id FROM " + tableName("") + " WHERE mid = " + senderId + " AND type != 4";
                DbModel faceModel = queryModel(sql);
                if (faceModel == null && "".equals(action)) {
                    JSONObject result = new JSONObject();
                    result.put("", -1);
                    result.put("status", 20003);
                    result.put("msg", "快去上传头像吧");
                    return result;
                }
            }
            long todayStart = TimeUtils.getTodayStartTime();
            String sql = "SELECT createtime FROM " + tableName("") + " WHERE sendid = " + senderId + " AND mid = " + sendId + " AND type = 0 AND createtime < " + nowSeconds() + " ORDER BY createtime DESC LIMIT 1";
            DbModel todayItem = queryModel(sql);
            if (todayItem == null || todayItem.getLong("createtime") <= todayStart) {
                ContentValues data = new ContentValues();
                data.put("mid", sendId);
                data.put("sendid", senderId);
                data.put("type", 0);
                data.put("", 0);
                data.put("createtime", nowSeconds());
                if (senderModel.getInt("") == 2) {
                    String maxIdSql = "SELECT MAX(id) FROM " + tableName("");
                    String maxId = queryScalar(maxIdSql);
                    if (!StringUtils.isNullOrEmpty(maxId)) {
                        int min = (int) Math.floor(Integer.parseInt(maxId) * (Math.random()));
                        maxIdSql = "SELECT id, name FROM " + tableName("") + " WHERE parentid = 0 AND enabled = 1 AND id >= " + min + " ORDER BY id LIMIT 1";
                        DbModel onceModel = queryModel(maxIdSql);
                        // No row at or past min leaves content empty, so the default greeting is used.
                        if (onceModel != null) {
                            data.put("content", onceModel.getString("name"));
                            data.put("", onceModel.getInt(""));
                        }

                        if (StringUtils.isNullOrEmpty(data.getAsString("content"))) {
                            data.put("content", "hello,您好！很高兴认识你，可以交个朋友么？");
                        }
                    }
                } else {
                    sql = "SELECT * FROM " + tableName("") + " WHERE mid = " + senderId;
                    DbModel basic = queryModel(sql);

                    sql = "SELECT * FROM " + tableName("") + " WHERE mid = " + senderId;
                    DbModel desc = queryModel(sql);

                    sql = "SELECT * FROM " + tableName("") + " WHERE mid = " + senderId + " LIMIT 1";
                    DbModel jiaoyou = queryModel(sql);

                    sql = "SELECT * FROM " + tableName("") + " WHERE mid = " + senderId + " LIMIT 1";
                    DbModel match = queryModel(sql);

                    // Collect the greeting templates the sender's profile can fill in
                    List<Integer> array = new ArrayList<>();
                    if (senderModel.getLong("brith") > 0) {
                        array.add(1);
                        array.add(2);
                        array.add(3);
                        if (basic != null && basic.getInt("height") > 0) {
                            array.add(4);
                        }
                    }
                    if (senderModel.getInt("province") > 0) {
                        array.add(7);
                        if (jiaoyou != null) {
                            array.add(6);
                        }
                        if (match != null) {
                            array.add(5);
                        }
                    }
                    if (basic != null && !StringUtils.isNullOrEmpty(basic.getString("blood"))) {
                        array.add(8);
                    }
                    if (desc != null && !StringUtils.isNullOrEmpty(desc.getString("leixin"))) {
                        array.add(9);
                    }
                    if (jiaoyou != null) {
                        array.add(10);
                    }
                    if (match != null) {
                        array.add(11);
                    }
                    array.add(12);
                    array.add(13);
                    array.add(14);
                    array.add(15);
                    array.add(16);
                    array.add(17);
                    array.add(18);
                    int len = array.size();

                    Random r = new Random();
                    int random = array.get(r.nextInt(len));

                    switch (random) {
                        case 1:
                            data.put("content", "哈喽！我生于" + TimeUtils.formatTime(senderModel.getLong("brith") * 1000, "yyyy") + "年,有时间可以聊会儿天么？");
                            break;
                        case 2:
                            data.put("content", "哈喽！我生于" + TimeUtils.formatTime(senderModel.getLong("brith") * 1000, "yyyy") + "年,希望能够了解你，可以交个朋友吗？");
                            break;
                        case 3:
                            data.put("content", "哈喽！我生于" + TimeUtils.formatTime(senderModel.getLong("brith") * 1000, "yyyy") + "年,我觉得我们挺合适的。");
                            break;
                        case 4:
                            data.put("content", "可以认识一下么？我生于" + TimeUtils.formatTime(senderModel.getLong("brith") * 1000, "yyyy") + "" + basic.getInt("height") + "");
                            break;
                        case 5:
                            data.put("content", "哈喽！我个人很" + match.getString("tezheng") + "" + AreaUtils.getProvinceName(senderModel.getInt("province")) + "，希望能够了解你，你怎么看？");
                            break;
                        case 6:
                            data.put("content", "嗨！我居住在" + AreaUtils.getProvinceName(senderModel.getInt("province")) + "" + jiaoyou.getString("") + "，希望你能和你交朋友哈！");
                            break;
                        case 7:
                            data.put("content", "嗨！我是来自" + AreaUtils.getProvinceName(senderModel.getInt("province")) + "的年轻人，希望你会记得我哈~");
                            break;
                        case 8:
                            data.put("content", "" + basic.getString("blood") + "血型的,不知道你是不是也是这样的呢？");
                            break;
                        case 9:
                            data.put("content", "哈喽！我喜欢" + desc.getString("leixin") + "的女生,不知道你是不是也是这样的呢？");
                            break;
                        case 10:
                            data.put("content", "哈喽！我平时很喜欢" + jiaoyou.getString("") + ",不知道你是不是也是这样的呢？");
                            break;
                        case 11:
                            data.put("content", "哈喽！我个人很" + match.getString("tezheng") + ",希望能够了解你，可以交个朋友吗？");
                            break;
                        case 12:
                            data.put("content", "哈喽！美女！我对你很感兴趣，不知道我们有缘分吗？");
                            break;
                        case 13:
                            data.put("content", "");
                            break;
                        case 14:
                            data.put("content", "hello,你很漂亮，我看上你了，我真心想找个合适的女朋友，也许我们能交个朋友哈~");
                            break;
                        case 15:
                            data.put("content", "");
                            break;
                        case 16:
                            data.put("content", "我们好像在那里见过，可以认识你吗？");
                            break;
                        case 17:
                            data.put("content", "");
                            break;
                        default:
                            data.put("content", "hello,您好！很高兴认识你，可以交个朋友么？");
                            break;
                    }
                }

                insertRow("", data);
                int type = senderModel.getInt("");
                long endTime = 0;
                if (!senderModel.isEmpty("")) {
                    endTime = senderModel.getLong("");
                    if (endTime > 0) {
                        long remaining = endTime - nowSeconds();
                        if (remaining <= 0) {
                            endTime = 0;
                        } else {
                            endTime = Math.round(remaining / 86400.0);
                        }
                    }
                }
                if (2 != type && (1 != type || endTime <= 0)) {
                    sql = "SELECT * FROM " + tableName("") + " WHERE id = " + sendId;
                    DbModel sendModel = queryModel(sql);
                    if (sendModel != null && sendModel.getInt("type") == 3) {
                        if (delaySeconds > 0) {
                            maybeReplyWithDelay(senderModel, sendModel, delaySeconds);
                        } else {
                            maybeReply(senderModel, sendModel);
                        }
                    }
                }
                if ("".equals(action)) {
                    JSONObject result = new JSONObject();
                    result.put("", 0);
                    result.put("status", 20002);
                    result.put("msg", "");
                    return result;
                }
            } else {
                // Already greeted today
                if ("".equals(action)) {
                    JSONObject result = new JSONObject();
                    result.put("", -1);
                    result.put("status", 20001);
                    result.put("msg", "");
                    return result;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    private static void notifyMatch(DbModel senderModel, int delaySeconds) {
        maybeReplyWithDelay(senderModel, null, delaySeconds);
    }

    private static void maybeReply(DbModel senderModel, DbModel recModel) {
        maybeReplyWithDelay(senderModel, recModel, 0);
    }

    private static void maybeReplyWithDelay(DbModel senderModel, DbModel recModel, int delaySeconds) {
        if (hasActiveSubscription(senderModel)) {
            return;
        }
        if (recModel != null) {
            int number = new Random().nextInt(100) + 1;
            if (number < 60) {
                if (1 == senderModel.getInt("")) {
                    sendRecommendGreetings(senderModel, recModel, delaySeconds);
                } else {
                    sendRecommendGreetings(senderModel, recModel, delaySeconds);
                }
            } else {
                sendRecommendGreetings(senderModel, recModel, delaySeconds);
            }
        } else {
            sendRecommendGreetings(senderModel, recModel, delaySeconds);
        }
    }

    private static void sendDefaultGreeting(DbModel senderModel) {
        maybeReplyWithDelay(senderModel, null, 0);
    }

    private static void sendRecommendGreetings(DbModel senderModel, DbModel recModel, int delaySeconds) {
        try {
            int sex = senderModel.getInt("");
            int mid = senderModel.getInt("");
            JSONObject siteItem = DatabaseManager.getInstance().getSiteItem();
            String exceptIds = getExcludedIds();
            List<DbModel> userList = new ArrayList<>();
            if (recModel == null) {
                if (sex == 1) {
                    userList = queryList("SELECT * FROM " + tableName("") + " WHERE sex=2 AND type=3 AND status=1 AND id NOT IN (" + exceptIds + ") ORDER BY id DESC");
                } else {
                    userList = queryList("SELECT * FROM " + tableName("") + " WHERE sex=1 AND type=3 AND status=1 AND id NOT IN (" + exceptIds + ") ORDER BY id DESC");
                }
            } else {
                userList.add(recModel);
            }
            if (userList == null || userList.isEmpty()) return;
            String maxIdSql = "SELECT MAX(id) FROM " + tableName("");
            String maxId = queryScalar(maxIdSql);
            if (StringUtils.isNullOrEmpty(maxId)) return;
            int min = (int) Math.floor(Integer.parseInt(maxId) * (Math.random()));
            maxIdSql = "SELECT id,name FROM " + tableName("") + " WHERE parentid=0 AND enabled=1 AND id >= " + min;
            List<DbModel> contentArray = queryList(maxIdSql);
            if (contentArray == null || contentArray.isEmpty()) return;
            List<DbModel> pickedUsers = userList;
            if (userList.size() >= siteItem.getInt("")) {
                pickedUsers = AreaUtils.pickRandomItems(userList, siteItem.getInt(""));
            }

            long sendTime = nowSeconds();
            if (delaySeconds > 0) {
                sendTime = nowSeconds() + delaySeconds;
            } else {
                sendTime = nowSeconds() + 20;
            }

            if (siteItem.getInt("") <= 0) {
                siteItem.put("", 60);
            }
            if (siteItem.getInt("") <= 0) {
                siteItem.put("", 800);
            }

            // Fixed interval when both bounds are equal, otherwise a random one
            int appointTime = 0;
            if (siteItem.getInt("") == siteItem.getInt("")) {
                appointTime = siteItem.getInt("");
            }

            for (DbModel toUser : pickedUsers) {
                DbModel greeting = (DbModel) AreaUtils.pickRandomItems(contentArray, 1).get(0);
                int sendid = toUser.getInt("");

                ContentValues data = new ContentValues();
                data.put("mid", mid);
                data.put("sendid", sendid);
                data.put("type", 0);
                data.put("", 0);
                data.put("createtime", sendTime);
                data.put("content", greeting.getString("name"));
                data.put("", greeting.getInt(""));
                if (StringUtils.isNullOrEmpty(data.getAsString("content"))) {
                    data.put("content", "hello,您好！很高兴认识你，可以交个朋友么？");
                }

                insertRow("", data);

                if (appointTime > 0) {
                    sendTime = sendTime + appointTime;
                } else {
                    sendTime = sendTime + randomInt(siteItem.getInt(""), siteItem.getInt(""));
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Copies a file into the app's storage directory and returns the new path, or null on failure.
     */
    private static String copyToCache(String source) {
        File srcFile;
        String destPath;
        File destFile;
        try {
            if (StringUtils.isNullOrEmpty(source)) {
                return null;
            }

            srcFile = new File(source);
            if (!srcFile.exists() || !srcFile.isFile()) {
                return null;
            }

            String fileName = srcFile.getName();
            String ext = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
            destPath = StorageManager.getInstance().getDirectory().getAbsolutePath() + "/" +
                    UserSession.getInstance().getUserId() + System.currentTimeMillis() + ext;

            destFile = new File(destPath);
            if (destFile.exists()) {
                new File(destPath).delete();
            } else {
                if (!destFile.getParentFile().exists()) {
                    if (!destFile.getParentFile().mkdirs()) {
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return destPath;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                // ignore
            }
        }
    }

    public static boolean markGetListed(int listId) {
        try {
            if (listId > 0) {
                ContentValues data = new ContentValues();
                data.put("getlist", 1);
                ContentValues where = new ContentValues();
                where.put("", listId);
                updateRow("", data, where);
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    /**
     * On the first visit of the day (without an active subscription) logs the login,
     * triggers greetings and returns a redirect to the greeting list.
     */
    private static JSONObject checkLoginPrompt(DbModel user) {
        try {
            int mid = user.getInt("");
            int sex = user.getInt("");
            long endTime = 0;
            if (!user.isEmpty("")) {
                endTime = user.getLong("");
                if (endTime > 0) {
                    long remaining = endTime - nowSeconds();
                    if (remaining <= 0) {
                        endTime = 0;
                    } else {
                        endTime = Math.round(remaining / 86400.0);
                    }
                }
            }

            if (2 == sex || 1 == sex && endTime > 0) {
                return null;
            }

            String sql = "SELECT * FROM " + tableName("jy_ppp_login_log") + " WHERE mid = " + mid + " ORDER BY createtime DESC LIMIT 1";
            DbModel model = queryModel(sql);

            long todayStart = TimeUtils.getTodayStartTime();
            if (model == null || model.getLong("createtime") < todayStart) {
                ContentValues data = new ContentValues();
                data.put("mid", mid);
                data.put("createtime", nowSeconds());
                insertRow("jy_ppp_login_log", data);
                sendDefaultGreeting(user);
                JSONObject result = new JSONObject();
                result.put("", -1);
                result.put("status", 20000);
                result.put("msg", "跳转到打招呼列表界面");
                return result;
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    public static JSONObject randomGreet(Map<String, String> postData) {
        try {
            long endTime = 0;
            DbModel user = findUserById(postData.get("mid"));
            if (user == null) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("", -1);
                errorObj.put("status", 10001);
                errorObj.put("msg", "用户不存在，跳转到注册界面");
                return errorObj;
            }

            if (!user.isEmpty("")) {
                long stored = user.getLong("");
                if (stored > 0) {
                    long remaining = stored - nowSeconds();
                    if (remaining > 0) {
                        endTime = Math.round(remaining / 86400.0);
                    }
                } else {
                    endTime = stored;
                }
            }

            String action = postData.get("");
            if ("".equals(action)) {
                String sendIds = postData.get("str");
                if (!StringUtils.isNullOrEmpty(sendIds)) {
                    if (sendIds.endsWith(",")) {
                        sendIds = sendIds.substring(0, sendIds.length() - 1);
                    }
                    String[] sendIdArray = sendIds.split(",");
                    if (sendIdArray != null && sendIdArray.length > 0) {
                        int delayTime = 10;
                        for (String sendId : sendIdArray) {
                            delayTime = delayTime + randomInt(10, 600);
                            sendIcebreaker(user, sendId, delayTime, action, false);
                        }
                    }
                }
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("status", 20000);
                result.put("msg", "每日打招呼成功，跳转到缘分界面");
                return result;
            }

            String sql = "";
            if (user.getInt("") == 1) {
                sql = " 1 " + "";
            } else {
                sql = " 1 " + "";
            }
            sql += " AND ( a.type=3 ) ";

            // Random starting id
            String maxIdSql = "SELECT MAX(id) as `id` FROM " + tableName("");
            DbModel maxIdItem = queryModel(maxIdSql);
            int max = maxIdItem.getInt("");
            int randomId = (int) Math.floor(max * randomInt(0, 9000) / 10000.0);

            String excludedIds = getExcludedIds();
            if (!excludedIds.isEmpty()) {
                sql += " AND (a.id NOT IN ( " + excludedIds + " )) ";
            }

            List<DbModel> tuijian = queryList("SELECT a.id,a.avatar,a.sex,a.nicheng,a.province,a.city,a.type as type2,a.brith,b.height FROM " + tableName("") + " as a left join " + tableName("") + " as b on a.id=b.mid WHERE " + sql + " AND a.id >= " + randomId + " LIMIT 15");
            if (tuijian == null || tuijian.isEmpty()) {
                JSONObject result = new JSONObject();
                result.put("", 0);
                result.put("status", 20002);
                result.put("msg", "跳转到缘分界面");
                return result;
            }

            if (tuijian.size() > 4) {
                tuijian = AreaUtils.pickRandomItems(tuijian, 4);
            }
            JSONObject result = new JSONObject();
            result.put("", 0);
            result.put("status", 20001);
            result.put("tuijian", toJsonArray(tuijian));
            result.put("member", modelToJson(user));
            result.put("", endTime);
            return result;
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    private static boolean executeSql(String sql) throws DbException {
        return DatabaseManager.getInstance().execute(sql);
    }

    private static DbModel queryModel(String sql) throws DbException {
        return DatabaseManager.getInstance().queryModel(sql);
    }

    private static List<DbModel> queryList(String sql) throws DbException {
        return DatabaseManager.getInstance().queryModels(sql);
    }

    private static String queryScalar(String sql) throws DbException {
        return DatabaseManager.getInstance().queryString(sql);
    }

    private static boolean insertRow(String tableName, ContentValues values) {
        return DatabaseManager.getInstance().insert(tableName, values);
    }

    private static boolean updateRow(String tableName, ContentValues values, ContentValues where) {
        return DatabaseManager.getInstance().update(tableName, values, where);
    }

    private static DbModel findUserById(String mid) {
        try {
            if (!StringUtils.isNullOrEmpty(mid)) {
                String userSql = "SELECT * FROM " + tableName("") + " WHERE id = " + mid;
                DbModel user = queryModel(userSql);
                if (user != null && user.getInt("") > 0) {
                    return user;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Comma separated ids of users currently used in videos and pushes.
     */
    private static String getExcludedIds() {
        String result = "";
        try {
            JSONArray entries = DatabaseManager.getInstance().getVideos();
            if (entries != null && entries.length() > 0) {
                int count = entries.length();
                for (int i = 0; i < count; i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.has("")) {
                        result += entry.getString("") + ",";
                    }
                }
            }
            entries = DatabaseManager.getInstance().getPushes();
            if (entries != null && entries.length() > 0) {
                int count = entries.length();
                for (int i = 0; i < count; i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.has("")) {
                        result += entry.getString("") + ",";
                    }
                }
            }
            entries = DatabaseManager.getInstance().getDetailVideos();
            if (entries != null && entries.length() > 0) {
                int count = entries.length();
                for (int i = 0; i < count; i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.has("mid")) {
                        result += entry.getString("mid") + ",";
                    }
                }
            }
            entries = DatabaseManager.getInstance().getComingVideos();
            if (entries != null && entries.length() > 0) {
                int count = entries.length();
                for (int i = 0; i < count; i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (entry.has("")) {
                        result += entry.getString("") + ",";
                    }
                }
            }
            if (!StringUtils.isNullOrEmpty(result)) {
                if (result.endsWith(",")) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    private static boolean hasActiveSubscription(DbModel model) {
        long now = nowSeconds();
        long nTime = 0;
        if (!model.isEmpty("")) {
            nTime = model.getLong("");
            if (nTime > 0) {
                long remaining = nTime - now;
                if (remaining <= 0) {
                    nTime = 0;
                } else {
                    nTime = Math.round(remaining / 86400.0);
                }
            }
        }

        if (nTime > 0) {
            return true;
        }
        return false;
    }

    private static String tableName(String suffix) {
        return DatabaseManager.getTableName(suffix);
    }

    private static int hasVideoCall(int midtocall) {
        try {
            JSONArray videos = DatabaseManager.getInstance().getDetailVideos();
            if (videos != null && videos.length() > 0) {
                int count = videos.length();
                for (int i = 0; i < count; i++) {
                    JSONObject video = videos.getJSONObject(i);
                    if (video.has("mid")) {
                        if (midtocall == video.getInt("mid")) {
                            return 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    private static JSONObject findVideoCall(int mid) {
        try {
            JSONArray videos = DatabaseManager.getInstance().getDetailVideos();
            if (videos != null && videos.length() > 0) {
                int count = videos.length();
                for (int i = 0; i < count; i++) {
                    JSONObject video = videos.getJSONObject(i);
                    if (video.has("mid")) {
                        if (mid == video.getInt("mid")) {
                            return video;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Comma separated ids of up to count randomly chosen video users.
     */
    private static String getRandomIds(int count) {
        String result = "";
        try {
            JSONArray videos = DatabaseManager.getInstance().getDetailVideos();
            if (videos != null && videos.length() > 0) {
                int videoCount = videos.length();
                int arr[] = new int[videoCount];
                for (int i = 0; i < videoCount; i++) {
                    JSONObject video = videos.getJSONObject(i);
                    if (video.has("mid")) {
                        arr[i] = video.getInt("mid");
                    }
                }
                if (count < 1) {
                    count = 4;
                } else if (count > videoCount) {
                    count = videoCount;
                }
                arr = AreaUtils.pickRandomValues(arr, count);
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] > 0) {
                        result += arr[i] + ",";
                    }
                }
                if (!StringUtils.isNullOrEmpty(result)) {
                    if (result.endsWith(",")) {
                        result = result.substring(0, result.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static JSONArray toJsonArray(List<DbModel> list) {
        JSONArray result = null;
        if (list != null && !list.isEmpty()) {
            result = new JSONArray();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                DbModel model = list.get(i);
                JSONObject object = modelToJson(model);
                if (object != null) {
                    result.put(object);
                }
            }
        }
        return result;
    }

    private static int randomInt(int begin, int end) {
        double random = Math.random() * (end - begin) + begin;
        return Math.round((float) random);
    }

    /**
     * Converts a DbModel to a JSONObject; empty values become JSONObject.NULL.
     */
    private static JSONObject modelToJson(DbModel model) {
        try {
            if (model != null) {
                Map<String, String> map = model.getDataMap();
                if (map != null && !map.isEmpty()) {
                    JSONObject object = new JSONObject();
                    Iterator<String> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (model.isEmpty(key)) {
                            object.put(key, JSONObject.NULL);
                        } else {
                            object.put(key, map.get(key));
                        }
                    }
                    return object;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return new JSONObject();
    }
}
