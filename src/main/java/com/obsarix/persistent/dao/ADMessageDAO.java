/*
 * Reads and writes chat message rows through ORMLite, and keeps each message's media or
 * application row and its session link in step with the stored copy. Writes go through
 * saveOrUpdate, save or update. The first and last of these look up the stored row by custom_id
 * through findByCustomId, copy back the session, media and application links the caller left null,
 * and reuse the stored child ids so child rows are updated in place. Queries filter by session,
 * sender, read state or time, newest first, and two of them page by pageMaxCount rows; two also
 * mark old unconfirmed messages as timed out and write that back. Each method catches SQLException
 * and prints it, so a failed query yields its starting value: null, an empty list or 0.
 */
package com.obsarix.persistent.dao;

import android.content.Context;
import android.text.TextUtils;

import com.obsarix.im.service.QueueItem;
import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADApplication;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.ADSession;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ADMessageDAO {
    private DatabaseHelper helper;
    /**
     * Page size shared by findListBySessionId and findListByFromId. Page n starts at offset (n -
     * 1) * 15, so page 1 is rows 0 to 14 and page 3 starts at row 30; pages are numbered from 1.
     */
    public static final long pageMaxCount=15;
    private Dao<ADMessage,String> messageOpe;
    private Dao<ADMedia,String> mediaOpe;
    private Dao<ADSession,Integer> sessionOpe;
    private Dao<ADApplication,String> applicationOpe;

    /**
     * Fetches one ORMLite Dao per table from the helper. If getDao throws, the stack trace is
     * printed and the fields not yet set stay null.
     */
    public ADMessageDAO(Context context){
        try {
            helper= DatabaseHelper.getHelper(context);
            messageOpe=helper.getDao(ADMessage.class);
            mediaOpe=helper.getDao(ADMedia.class);
            sessionOpe=helper.getDao(ADSession.class);
            applicationOpe=helper.getDao(ADApplication.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the message by id, creating the row or replacing it, then writes its media or
     * application child according to the message type. When the caller leaves the session, media
     * or application null, the value is copied from the stored row with the same custom_id and the
     * message is written again, so a partial object does not clear those links.
     */
    public void saveOrUpdate(ADMessage message ){

        try {
            // The stored row is read before this message overwrites it. The write comes before the
            // media and application writes, so the message row exists when they are linked to it.
            ADMessage msg = findByCustomId(message.getCustom_id());
            messageOpe.createOrUpdate(message);
            // The incoming copy has no session: restore the stored one and write again, because
            // the write above stored the row without a session.
            if (message.getSession()==null){
                if (msg!=null){
                    message.setSession(msg.getSession());
                    messageOpe.createOrUpdate(message);
                }
            }

            ADMessageType type=message.getMessageType();
            if (type==ADMessageType.MEDIA){
                ADMedia media=message.getMediaObject();
                // No row matched before the write, so read again; the row written above can now be
                // found by custom_id.
                if (msg==null){
                    msg = findByCustomId(message.getCustom_id());
                }
                if (media!=null){
                    if (msg!=null){
                        ADMedia oldMedia = msg.getMediaObject();
                        if (oldMedia!=null){
                            // Reusing the stored media id makes createOrUpdate replace that media
                            // row instead of inserting a second one for the same message.
                            media.setId(oldMedia.getId());
                        }
                    }
                    // The media points back to the message before it is written, so its row
                    // carries the link to the message.
                    media.setImMessage(message);
                    mediaOpe.createOrUpdate(media);
                }else {
                    if (msg!=null){
                        // No media was supplied: keep the stored media link and write the message
                        // again, so the earlier write does not leave it cleared.
                        message.setMediaObject(msg.getMediaObject());
                        messageOpe.createOrUpdate(message);
                    }
                }
            }

            if (type==ADMessageType.APPLICATION){
                ADApplication application=message.getApplicationObject();
                if (msg==null){
                    msg = findByCustomId(message.getCustom_id());
                }
                if (application!=null){
                    if (msg!=null){
                        ADApplication oldApplication = msg.getApplicationObject();
                        if (oldApplication!=null){
                            // As in the media branch, the stored application id makes
                            // createOrUpdate update that row rather than add one.
                            application.setId(oldApplication.getId());
                        }
                    }
                    application.setImMessage(message);
                    applicationOpe.createOrUpdate(application);
                }else {
                    if(msg!=null){
                        // No application was supplied: restore the stored application link and
                        // write the message again.
                        message.setApplicationObject(msg.getApplicationObject());
                        messageOpe.createOrUpdate(message);
                    }

                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts with create rather than createOrUpdate, and reads nothing back from any stored row.
     * If the insert throws, the child rows are not written; otherwise the media or application
     * child is linked and then created or updated by its own id.
     */
    public void save(ADMessage message ){

        try {
            messageOpe.create(message);
            ADMessageType type=message.getMessageType();
            if (type==ADMessageType.MEDIA){
                ADMedia media=message.getMediaObject();
                if (media!=null){
                    media.setImMessage(message);
                    mediaOpe.createOrUpdate(media);
                }
            }

            if (type==ADMessageType.APPLICATION){
                ADApplication application=message.getApplicationObject();
                if (application!=null){
                    application.setImMessage(message);
                    applicationOpe.createOrUpdate(application);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the session, media and application links the same way saveOrUpdate does, but with
     * update calls, which change only rows that already exist by id. The message is written once,
     * last, so the restored links go into that single write. The stored row is read only when the
     * session is null or the type needs a child.
     */
    public void update(ADMessage message){
        try {
            ADMessage msg = null;
            if (message.getSession()==null){
                msg = findByCustomId(message.getCustom_id());
                if (msg!=null){
                    message.setSession(msg.getSession());
                }
            }

            ADMessageType type=message.getMessageType();
            if (type==ADMessageType.MEDIA){
                ADMedia media=message.getMediaObject();
                if (msg==null){
                    msg = findByCustomId(message.getCustom_id());
                }
                if (media!=null){
                    if (msg!=null) {
                        ADMedia oldMedia = msg.getMediaObject();
                        if (oldMedia != null) {
                            media.setId(oldMedia.getId());
                        }
                    }
                    media.setImMessage(message);
                    // Plain update, so a media object that has no stored row is not inserted here.
                    mediaOpe.update(media);
                }else {
                    if (msg!=null){
                        message.setMediaObject(msg.getMediaObject());
                    }

                }
            }
            if (type==ADMessageType.APPLICATION){
                ADApplication application=message.getApplicationObject();
                if (msg==null){
                    msg = findByCustomId(message.getCustom_id());
                }
                if (application!=null){
                    if (msg!=null) {
                        ADApplication oldApplication = msg.getApplicationObject();
                        if (oldApplication != null) {
                            application.setId(oldApplication.getId());
                        }
                    }
                    application.setImMessage(message);
                    applicationOpe.update(application);
                }else {
                    if(msg!=null){
                        message.setApplicationObject(msg.getApplicationObject());
                    }
                }
            }
            // Comes after the child rows and after the links are filled in, so one write stores
            // all of them.
            messageOpe.update(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A delete builder with no where clause removes every message row.
     */
    public void clear(){
        try {
            DeleteBuilder<ADMessage,String> builder=messageOpe.deleteBuilder();
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(ADMessage message){
        try {
            messageOpe.delete(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ADMessage> findAll(){
        List<ADMessage> list=new ArrayList<>();
        try {
            list=messageOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the newest unread message of the session: rows are ordered by times descending and
     * the first is taken, or null when there is none.
     */
    public ADMessage getLastUnReadMsg(int sessionId){
        ADMessage message=null;
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        try {
            Where<ADMessage,String> where=builder.where();
            where.eq("session_id",sessionId);
            where.and().eq("isRead", false);
            builder.orderBy("times", false);
            message=builder.queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns the unread messages of a session that have a message_id; rows whose message_id is
     * null are left out. Passing asc as true gives oldest first. Returns null, not an empty list,
     * if the query fails.
     */
    public List<ADMessage> getUnReadMsgs(int sessionId,boolean asc ) {
        List<ADMessage> list=null;
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        try {
            Where<ADMessage,String> where=builder.where();
            where.eq("session_id",sessionId);
            where.and().eq("isRead", false);
            where.and().isNotNull("message_id");
            builder.orderBy("times", asc);
            list=builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Counts unread messages addressed to toId whose session belongs to userId. The inner query
     * selects the sessionId column of that user's sessions and feeds an IN clause. A sessionId
     * above 0 narrows the count to that one session; 0 or less counts across all of them. For
     * example, sessionId 0 with three sessions holding 2, 0 and 5 unread messages to toId gives 7.
     */
    public long getUnReadCount(int sessionId,String userId,String toId){
        long count=0;
        QueryBuilder<ADSession,Integer> query=sessionOpe.queryBuilder();
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        try {
            Where<ADSession,Integer> sessionWhere=query.where();
            sessionWhere.eq("user_id",userId);
            query.selectColumns("sessionId");
            Where<ADMessage,String> where=builder.where();
            where.eq("isRead", false);
            where.and().eq("to_id",toId);
            where.and().in("session_id",query);
            if (sessionId>0){
                where.and().eq("session_id",sessionId);
            }

            builder.setCountOf(true);
            count=builder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns page pageNum of the session's messages. The newest pageMaxCount rows by times are
     * fetched, so page 2 holds the 16th to 30th newest messages.
     */
    public List<ADMessage> findListBySessionId(int sessionID,int pageNum){
        List<ADMessage> list=new ArrayList<>();
        try {
            QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
            builder.where().eq("session_id", sessionID);
            builder.offset((pageNum - 1) * pageMaxCount);
            builder.limit(pageMaxCount);
            builder.orderBy("times", false);
            list=builder.query();
            // Re-sorts by ADMessage's own ordering, which replaces the newest-first order that was
            // used only to pick the page.
            Collections.sort(list);
            if (list!=null &&!list.isEmpty()){
                int count=list.size();
                for (int i=0;i<count;i++){
                    ADMessage message=list.get(i);
                    // Messages still unconfirmed after 15 seconds are marked as failed
                    if (message!=null){
                        // Only rows with an empty message_id are checked. If such a row's times is
                        // at least QueueItem.TIMEOUT milliseconds in the past, its state is set to
                        // STATE_SEND_TIMEOUT and written back, so both the stored row and the
                        // returned object show it.
                        if (TextUtils.isEmpty(message.getMessage_id())){
                            if (System.currentTimeMillis()-message.getTimes().getTime()>=QueueItem.TIMEOUT){
                                message.setSendState(ADMessage.STATE_SEND_TIMEOUT);
                                messageOpe.update(message);
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Returns all media messages of the session with no paging; they are fetched newest first,
     * then re-sorted with ADMessage's ordering.
     */
    public  List<ADMessage> findListBySessionIdMediaType(int sessionID){
        List<ADMessage> list=new ArrayList<>();
        try {
            QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
            Where<ADMessage,String> where =builder.where();
            where.eq("session_id", sessionID);
            where.and().eq("messageType", ADMessageType.MEDIA);
            builder.orderBy("times", false);
            list=builder.query();
            Collections.sort(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Returns every message of the session in the order the database gives them, with no paging or
     * sorting.
     */
    public  List<ADMessage> findListBySessionIdAll(int sessionID){
        List<ADMessage> list=new ArrayList<>();
        try {
            QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
            builder.where().eq("session_id", sessionID);
            list=builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Returns messages from fromId, newest first, in pages of pageMaxCount. A non-empty keyword
     * adds a content LIKE '%keyword%' filter passed as a bound SelectArg; a % or _ inside the
     * keyword still acts as a wildcard. Page 1 with keyword "hi" returns up to 15 messages whose
     * content contains hi.
     */
    public List<ADMessage> findListByFromId(String fromId,String keyword,int pageNum){
        List<ADMessage> list=new ArrayList<>();
        try {
            QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
            Where<ADMessage,String> where=builder.where();
            where.eq("from_id",fromId);
            if (keyword!=null&&!keyword.isEmpty()){
                where.and().like("content",new SelectArg("%"+keyword+"%"));
            }
            builder.offset((pageNum-1)*pageMaxCount);
            builder.limit(pageMaxCount);
            builder.orderBy("times",false);
            list=builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Returns the newest message of the session whose isRepeal is false, or null. It gets the same
     * timeout marking as findListBySessionId before it is returned.
     */
    public ADMessage findLastMessage(int sessionId){
        ADMessage message=null;
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        builder.orderBy("times",false);
        Where<ADMessage,String> where=builder.where();
        try {
            where.eq("session_id",sessionId);
            where.and().eq("isRepeal",false);
            message=builder.queryForFirst();
            // A message still unconfirmed after 15 seconds is marked as failed
            if (message!=null){
                if (TextUtils.isEmpty(message.getMessage_id())){
                    if (System.currentTimeMillis()-message.getTimes().getTime()>=QueueItem.TIMEOUT){
                        message.setSendState(ADMessage.STATE_SEND_TIMEOUT);
                        messageOpe.update(message);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  message;
    }

    /**
     * Matches times exactly; if several messages share that time, only the first row returned is
     * given.
     */
    public ADMessage findBySendDate(Date date){
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        Where<ADMessage,String> where=builder.where();
        try {
            where.eq("times",date);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * A null or empty customId returns null without a query. saveOrUpdate and update rely on this,
     * so a message without a custom_id never restores links from a stored row.
     */
    public ADMessage findByCustomId(String customId){
        if (TextUtils.isEmpty(customId)){
            return null;
        }
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        Where<ADMessage,String> where=builder.where();
        try {
            where.eq("custom_id",customId);
            return builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  null;
    }

    public void deleteByFromId(String fromId){
        DeleteBuilder<ADMessage,String> builder=messageOpe.deleteBuilder();
        try {
            builder.where().eq("from_id",fromId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteBySessionId(int sessionId){
        DeleteBuilder<ADMessage,String> builder=messageOpe.deleteBuilder();
        try {
            builder.where().eq("session_id",sessionId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up by the table's primary key, unlike findByMessageId, which matches the message_id
     * column.
     */
    public ADMessage findById(String messageID){
        ADMessage message=null;
        try {
            message = messageOpe.queryForId(messageID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    public ADMessage findByMessageId(String messageId){
        ADMessage message=null;
        try {
            QueryBuilder<ADMessage, String> builder = messageOpe.queryBuilder();
            builder.where().eq("message_id", messageId);
            message =  builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns messages of one type in a session with times between the two dates; BETWEEN includes
     * both ends. No ordering is set.
     */
    public List<ADMessage> findADMessageListBySessionId(int sessionID, Date stardDate, Date endDate, ADMessageType type){
        List<ADMessage> list=new ArrayList<>();
        try {
            QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
            Where<ADMessage,String> where=builder.where();
            where.eq("session_id", sessionID);
            where.and().eq("messageType",type);
            where.and().between("times", stardDate, endDate);
            list=builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Returns every message, in any session, whose message_id is SQL NULL. A row whose message_id
     * is an empty string does not match, even though the TextUtils.isEmpty checks above count it
     * as empty.
     */
    public List<ADMessage> findUnConfirmMsgs(){
        List<ADMessage> list=null;
        QueryBuilder<ADMessage,String> builder=messageOpe.queryBuilder();
        Where<ADMessage,String> where=builder.where();
        try {
            where.isNull("message_id");
            list=builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
