/*
 * Renders one row per conversation into a Holder that is built once and reused through the
 * convertView's tag. On every getView it queries the contact DAO for the group's members and the
 * message DAO for the session's latest message. The name falls back from group to raw sender id,
 * and the time falls back from the last message to the session itself. preview and formatTime are
 * static helpers; formatTime also supplies MessageAdapter's time headers.
 */
package cn.bratevel.gohealth.module.im.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.views.ChatAvatar;

import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The conversation list: per session the avatar(s) of its group, the doctor's name (the group's
 * name when it has several members), the latest message with its time, a mark when it failed to
 * send, and the unread count.
 */
public class SessionListAdapter extends BaseAdapter {

    private final Context context;
    private List<ADSession> list;

    public SessionListAdapter(Context context, List<ADSession> list) {
        this.context = context;
        // The constructor keeps a null list as given, and getCount reports 0 for it. setList, by
        // contrast, replaces null with an empty list.
        this.list = list;
    }

    public List<ADSession> getList() {
        return list;
    }

    public void setList(List<ADSession> list) {
        this.list = list == null ? new ArrayList<ADSession>() : list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by their session id rather than by position.
        return list.get(position).getSessionId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new Holder builds its own root and stores itself there as the tag, so a recycled
        // convertView returns its Holder through getTag.
        Holder holder = convertView == null ? new Holder(context) : (Holder) convertView.getTag();
        ADSession session = list.get(position);
        if (session.getGroup() != null) {
            holder.avatar.setGroup(session.getGroup());
            List<ADContact> contacts = new ADContactDAO(context).findByGroupId(session.getGroup().getId());
            // Exactly one member shows that contact's display name. Zero or several members show
            // the group's name, so a group of three shows its group name.
            holder.name.setText(contacts.size() == 1 ? displayName(contacts.get(0)) : session.getGroup().getName());
        } else {
            // A session without a group shows the raw sender id as its name.
            holder.name.setText(session.getFromId());
        }
        ADMessage last = new ADMessageDAO(context).findLastMessage(session.getSessionId());
        // The failure prefix applies only to own messages whose send ended in an error or timeout.
        // A session with no messages shows empty text.
        holder.content.setText(last == null ? "" : (isFailed(last) ? "[发送失败] " : "") + preview(last));
        // A session with no messages shows the session's own time instead.
        holder.time.setText(formatTime(last == null ? session.getTimes() : last.getTimes()));
        int unread = session.getUnreadCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The text is set even when the badge is hidden, and 150 unread shows as "99+".
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        return holder.root;
    }

    private static boolean isFailed(ADMessage msg) {
        return msg.isSend() && (msg.getSendState() == ADMessage.STATE_SEND_ERROR
                || msg.getSendState() == ADMessage.STATE_SEND_TIMEOUT);
    }

    static String displayName(ADContact contact) {
        if (!TextUtils.isEmpty(contact.getName())) {
            return contact.getName();
        }
        // The fallback order is name, then alias, then phone.
        return TextUtils.isEmpty(contact.getAlias()) ? contact.getPhone() : contact.getAlias();
    }

    /** One line standing for a message, as in the chat's own bubbles. */
    public static String preview(ADMessage msg) {
        // A recall is checked first, so it wins over any message type.
        if (msg.isRepeal()) {
            return "[消息已撤回]";
        }
        if (msg.getMessageType() == null) {
            return "";
        }
        switch (msg.getMessageType()) {
        case MEDIA:
            // Media with no object or no media type shows "[文件]". Any media type other than audio
            // or video counts as a picture.
            if (msg.getMediaObject() == null || msg.getMediaObject().getMediaType() == null) {
                return "[文件]";
            }
            switch (msg.getMediaObject().getMediaType()) {
            case AUDIO:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            default:
                return "[图片]";
            }
        case APPLICATION:
            return "[卡片消息]";
        default:
            // Text and any other type show their content, with null shown as empty.
            return msg.getContent() == null ? "" : msg.getContent();
        }
    }

    /** Today's messages show the time, older ones the date. */
    static String formatTime(java.util.Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Compares year and day of year. A message from 23:59 yesterday therefore shows the date,
        // while one from 00:01 today shows the time.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        // A new formatter is made on each call, using the device's default locale.
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    static class Holder {
        final LinearLayout root;
        final ChatAvatar avatar;
        final TextView name;
        final TextView content;
        final TextView time;
        final TextView unread;

        Holder(Context context) {
            int pad = DensityUtils.dip2px(context, 10);
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            avatar = new ChatAvatar(context);
            int size = DensityUtils.dip2px(context, 48);
            root.addView(avatar, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(0xFF333333);
            content = new TextView(context);
            content.setTextSize(13);
            content.setTextColor(0xFF999999);
            content.setSingleLine(true);
            content.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(name);
            texts.addView(content);
            // A width of 0 with weight 1 makes the text column fill the space between the avatar
            // and the time/unread column.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.RIGHT);
            time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(0xFF999999);
            unread = new TextView(context);
            unread.setTextSize(11);
            unread.setTextColor(0xFFFFFFFF);
            unread.setBackgroundColor(0xFFF70011);
            unread.setPadding(pad / 2, 0, pad / 2, 0);
            side.addView(time);
            side.addView(unread);
            root.addView(side);
            // The tag is what getView reads back from a recycled convertView.
            root.setTag(this);
        }
    }
}
