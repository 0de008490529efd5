/*
 * Turns chat actions into ADMessage objects, stores them through the DAOs and converts them into
 * the protobuf websocket request. Every static builder starts from buildMessage, which fills the
 * ids, session, time and a starting send state. The media builders check their local files first
 * and return null when these are missing. adMessageToGhWsRequestMessage copies each set field into
 * an IM request and uses the current user as sender when the message has none. The instance holds
 * only the application context and the user from the latest getInstance call.
 */
package com.obsarix.im.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.protobuf.ByteString;
import com.obsarix.im.bo.LocalPhoto;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADContactGroupDAO;
import com.obsarix.persistent.dao.ADGroupDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.dao.ADSessionDAO;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.ADApplication;
import com.obsarix.persistent.po.ADApplicationType;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADContactGroup;
import com.obsarix.persistent.po.ADGroup;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.ADSession;
import com.obsarix.persistent.po.NoticeType;
import com.obsarix.persistent.po.User;
import com.obsarix.protobuf.GhImMessageObjects;
import com.obsarix.protobuf.GhWsRequestMessageOuterClass.GhWsRequestMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Builds, stores and converts the messages of a chat session. Every built message gets a new
 * UUID custom_id, comes from the session's user and goes to the session's peer (fromId).
 */
public class IMManager2 {

    /** Longest side of the thumbnail bytes sent with a photo. */
    private static final int THUMB_SIZE = 200;

    /**
     * Shared instance; each later getInstance call replaces its user. The public constructor can
     * still make separate instances.
     */
    private static IMManager2 instance;

    private Context context;
    private User user;

    public IMManager2(Context context, User user) {
        // The application context lets a long-lived instance avoid holding on to the calling
        // Activity.
        this.context = context.getApplicationContext();
        this.user = user;
    }

    public static synchronized IMManager2 getInstance(Context context, User user) {
        if (instance == null) {
            instance = new IMManager2(context, user);
        } else {
            instance.user = user;
        }
        return instance;
    }

    /**
     * Stores a message of this user, filling its sender when the builder could not.
     */
    public void saveSendMessage(ADMessage message) {
        // Only a missing sender is filled; a from_id set by a builder is kept.
        if (message.getFrom_id() == null && user != null) {
            message.setFrom_id(user.getImId());
        }
        new ADMessageDAO(context).saveOrUpdate(message);
    }

    public GhWsRequestMessage adMessageToGhWsRequestMessage(ADMessage message) {
        GhWsRequestMessage.ImRequestMessage.Builder im = GhWsRequestMessage.ImRequestMessage.newBuilder();
        // Maps by enum name, so each ADMessageType needs an ImMessageType of the same name;
        // valueOf throws IllegalArgumentException otherwise, and a null type throws
        // NullPointerException.
        im.setType(GhImMessageObjects.ImMessageType.valueOf(message.getMessageType().name()));
        if (message.getMessage_id() != null) {
            im.setMessageId(message.getMessage_id());
        }
        // custom_id is set without a null check, and generated protobuf setters reject null, so a
        // converted message needs one; buildMessage always sets it.
        im.setCustomId(message.getCustom_id());
        if (message.getTo_id() != null) {
            im.setToId(message.getTo_id());
        }
        // With neither a from_id nor a current user, the sender field stays unset.
        String fromId = message.getFrom_id() != null ? message.getFrom_id() : (user != null ? user.getImId() : null);
        if (fromId != null) {
            im.setFromId(fromId);
        }
        if (message.getGroup_id() != null) {
            im.setGroupId(message.getGroup_id());
        }
        // Content is sent as a text object whenever it is set, whatever the message type.
        if (message.getContent() != null) {
            im.setTextObject(GhImMessageObjects.ImTextObject.newBuilder().setText(message.getContent()));
        }
        ADMedia media = message.getMediaObject();
        if (media != null) {
            GhImMessageObjects.ImMediaObject.Builder mb = GhImMessageObjects.ImMediaObject.newBuilder()
                    .setWidth(media.getWidth()).setHeight(media.getHeight()).setDuration(media.getDuration());
            if (media.getMediaType() != null) {
                // The media type is also mapped by enum name onto MediaType.
                mb.setType(GhImMessageObjects.ImMediaObject.MediaType.valueOf(media.getMediaType().name()));
            }
            if (media.getUrl() != null) {
                mb.setUrl(media.getUrl());
            }
            if (media.getData() != null) {
                mb.setData(ByteString.copyFrom(media.getData()));
            }
            im.setMediaObject(mb);
        }
        ADApplication app = message.getApplicationObject();
        if (app != null) {
            GhImMessageObjects.ImApplicationObject.Builder ab = GhImMessageObjects.ImApplicationObject.newBuilder();
            if (app.getType() != null) {
                // The application type travels as its numeric value, not its name.
                ab.setType(app.getType().getValue());
            }
            if (app.getData() != null) {
                ab.setData(ByteString.copyFrom(app.getData()));
            }
            im.setApplicationObject(ab);
        }
        // A zero read count leaves the field unset.
        if (message.getRead_num() > 0) {
            im.setReadNum(message.getRead_num());
        }
        return GhWsRequestMessage.newBuilder().setType(GhImMessageObjects.MessageType.IM).setImMessage(im).build();
    }

    /**
     * Every message starts outgoing, already read, in STATE_SEND_START and stamped now. to_id is
     * the session's peer, and group_id is empty rather than null when the session has no group.
     */
    private static ADMessage buildMessage(ADSession session, ADMessageType type) {
        ADMessage message = new ADMessage();
        // The random custom_id is the local key: updateSendStatus finds the stored message by it.
        message.setCustom_id(UUID.randomUUID().toString());
        message.setMessageType(type);
        message.setSession(session);
        if (session.getUser() != null) {
            message.setFrom_id(session.getUser().getImId());
        }
        message.setTo_id(session.getFromId());
        message.setGroup_id(session.getGroup() != null ? session.getGroup().getId() : "");
        message.setTimes(new Date());
        message.setSend(true);
        message.setRead(true);
        message.setSendState(ADMessage.STATE_SEND_START);
        return message;
    }

    private static ADMessage buildMediaMessage(ADSession session, ADMedia media) {
        ADMessage message = buildMessage(session, ADMessageType.MEDIA);
        message.setMediaObject(media);
        return message;
    }

    public static ADMessage buildTextMessage(ADSession session, String text) {
        ADMessage message = buildMessage(session, ADMessageType.TEXT);
        message.setContent(text);
        return message;
    }

    /**
     * seconds is the recording length; it is stored rounded to whole seconds.
     */
    public static ADMessage buildAudioMessage(ADSession session, float seconds, String path) {
        ADMedia media = new ADMedia();
        media.setMediaType(ADMediaType.AUDIO);
        media.setUrl(path);
        // Rounds to the nearest second, e.g. 2.5 s becomes 3 and 2.4 s becomes 2.
        media.setDuration(Math.round(seconds));
        return buildMediaMessage(session, media);
    }

    /**
     * Returns null when the photo has no readable file. The message carries the file path, the
     * displayed size and a small JPEG of the photo; the file itself is uploaded when sending.
     */
    public static ADMessage buildPhotoMessage(ADSession session, LocalPhoto photo) {
        // Uses the original file and falls back to the thumbnail path.
        String path = photo.getOriginalPath() != null ? photo.getOriginalPath() : photo.getThumbnailPath();
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds; a file that BitmapFactory cannot decode reports
        // non-positive sizes, so null is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Orientation 90 or 270 swaps the stored size to the displayed one, e.g. a 4000x3000 file
        // at 90 degrees is stored as 3000x4000.
        boolean turned = photo.getOrientation() % 180 != 0;
        ADMedia media = new ADMedia();
        media.setMediaType(ADMediaType.IMAGE);
        media.setUrl(path);
        media.setThumbnail(photo.getThumbnailPath());
        media.setWidth(turned ? options.outHeight : options.outWidth);
        media.setHeight(turned ? options.outWidth : options.outHeight);
        int sample = 1;
        // Doubles sample while the long side divided by twice the sample stays at least
        // THUMB_SIZE. For 4000 px the loop checks 2000, 1000, 500 and 250, then stops at 125, so
        // sample is 16 and the decode is 250 px on its long side.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // If the full decode fails, the message is still built, only without thumbnail bytes.
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Only the JPEG bytes at quality 70 are kept, so the bitmap is recycled at once.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            bitmap.recycle();
            media.setData(out.toByteArray());
        }
        return buildMediaMessage(session, media);
    }

    /**
     * Returns null without a recorded file. The thumbnail file, if any, is sent as the data bytes.
     */
    public static ADMessage buildVideoMessage(ADSession session, ADMedia video) {
        // Only the video file is required; a missing thumbnail makes readFile return null and data
        // stays null.
        if (video == null || video.getUrl() == null || !new File(video.getUrl()).isFile()) {
            return null;
        }
        // The given ADMedia object itself is changed and sent on, not a copy.
        video.setMediaType(ADMediaType.VIDEO);
        // Existing data bytes are kept; the thumbnail file is read only when none are set.
        if (video.getData() == null && video.getThumbnail() != null) {
            video.setData(readFile(new File(video.getThumbnail())));
        }
        return buildMediaMessage(session, video);
    }

    public static ADMessage buildAppMessage(ADSession session, ADApplicationType type, byte[] data) {
        ADMessage message = buildMessage(session, ADMessageType.APPLICATION);
        ADApplication application = new ADApplication();
        application.setType(type);
        application.setData(data);
        message.setApplicationObject(application);
        return message;
    }

    /**
     * Tells the peer that readNum messages up to messageId were read. It is sent, never stored.
     */
    public static ADMessage buildReadMessage(ADSession session, String messageId, int readNum) {
        ADMessage message = buildMessage(session, ADMessageType.READ);
        message.setMessage_id(messageId);
        message.setRead_num(readNum);
        return message;
    }

    /**
     * A local notice in the session that the contact is no friend yet, offering to invite it. It
     * is never sent, so it counts as confirmed.
     */
    public static ADMessage buildInviteMessage(ADSession session, ADContact contact) {
        // Sender and receiver are reversed here so the notice appears to come from the peer. It is
        // marked not sent and STATE_SEND_SUCCESS.
        ADMessage message = buildMessage(session, ADMessageType.SYSTEM);
        message.setNoticeType(NoticeType.INVITE);
        // message_id takes the custom_id, so the notice has one without any server reply.
        message.setMessage_id(message.getCustom_id());
        message.setFrom_id(session.getFromId());
        message.setTo_id(session.getUser() != null ? session.getUser().getImId() : null);
        message.setSend(false);
        message.setSendState(ADMessage.STATE_SEND_SUCCESS);
        // The name falls back to the phone number and then to a generic word for the other party.
        String name = contact.getName() != null ? contact.getName() : contact.getPhone();
        message.setContent((name != null ? name : "对方") + "还不是您的好友，发送好友邀请后才能聊天");
        return message;
    }

    /**
     * Sets the send state of the stored message and of its copies in list; the copies also take
     * the server message_id the stored message got with its CONFIRM.
     */
    public static void updateSendStatus(String customId, Context context, int state, List<ADMessage> list) {
        ADMessageDAO dao = new ADMessageDAO(context);
        ADMessage stored = dao.findById(customId);
        // Writes only when the state changes; a customId with no stored row still updates the
        // list.
        if (stored != null && stored.getSendState() != state) {
            stored.setSendState(state);
            dao.saveOrUpdate(stored);
        }
        if (list == null) {
            return;
        }
        for (ADMessage item : list) {
            // Matches by custom_id, so every copy in the list is updated; a null customId matches
            // nothing.
            if (customId != null && customId.equals(item.getCustom_id())) {
                item.setSendState(state);
                // Copies take the server message_id only once the stored row has one.
                if (stored != null && stored.getMessage_id() != null) {
                    item.setMessage_id(stored.getMessage_id());
                }
            }
        }
    }

    /**
     * The session of userId with the peer imId. A new one gets a group holding the peer's
     * contact, whose id joins both ids.
     */
    public static synchronized ADSession createSessionIsNoExist(Context context, String userId, String imId) {
        // Synchronized on the class, so parallel calls in this process cannot create two sessions
        // for the same pair.
        ADSessionDAO sessionDao = new ADSessionDAO(context);
        ADSession session = sessionDao.findByFromId(userId, imId);
        if (session != null) {
            return session;
        }
        User user = new UserDAO(context).findById(userId);
        ADContact contact = new ADContactDAO(context).findByImId(imId, userId);
        session = new ADSession();
        session.setUser(user);
        session.setFromId(imId);
        session.setTimes(new Date());
        // The session is saved before the group that points to it, and saved again once it points
        // to the group.
        sessionDao.saveOrUpdate(session);

        ADGroup group = new ADGroup();
        // Joins both ids, e.g. user u1 and peer p9 give u1_p9; without a contact the name is the
        // peer's IM id.
        group.setId(userId + "_" + imId);
        group.setName(contact != null ? contact.getName() : imId);
        group.setUser(user);
        group.setSession(session);
        group.setGroupType(ADGroup.ADGroupType.Group);
        new ADGroupDAO(context).saveOrUpdate(group);
        if (contact != null) {
            ADContactGroupDAO linkDao = new ADContactGroupDAO(context);
            // An existing link for this group and contact is reused, so a repeated group id gets
            // no duplicate link.
            if (linkDao.findByGroupIdContactId(group.getId(), contact.getId()) == null) {
                ADContactGroup link = new ADContactGroup();
                link.setContact(contact);
                link.setGroup(group);
                linkDao.save(link);
            }
        }
        session.setGroup(group);
        sessionDao.saveOrUpdate(session);
        return session;
    }

    public static byte[] readFile(File file) {
        // Returns null for a missing path, for a directory and on any read error.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Appends chunks until read returns -1 at end of file; the whole file is held in
            // memory.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure; a failing close is only logged and does not change
            // the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
