/*
 * Builds each chat row from new views on every getView call (convertView is never reused). A row
 * is either a time header plus a recall or system notice, or a row with avatar and bubble, where
 * own messages also get a send-state slot. Two pieces of state are shared by all rows: edit with
 * selectedList for multi-select, and player with playingId for the one voice message playing. Each
 * change to them calls notifyDataSetChanged so every row redraws its checkbox or play mark. The
 * long-press menu leads into edit mode, and selection changes, media taps, card taps and invites
 * mostly go out through the listener, which may be null.
 */
package cn.bratevel.gohealth.module.im.chat.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.manager.DialogUtils;
import cn.bratevel.gohealth.module.im.common.activity.WebViewActivity;
import cn.bratevel.gohealth.module.im.views.ChatImageView;
import cn.bratevel.gohealth.module.im.views.ChatVideoView;
import cn.bratevel.gohealth.utils.DensityUtils;
import cn.bratevel.gohealth.utils.JsonUtils;
import cn.bratevel.gohealth.views.EditTextDialog;

import com.obsarix.android.abo.R;
import com.obsarix.im.bo.ImAppInquiryFee;
import com.obsarix.im.bo.ImAppInquiryReply;
import com.obsarix.im.bo.ImAppTestSheet;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.ADMessageDAO;
import com.obsarix.persistent.po.ADApplication;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADMedia;
import com.obsarix.persistent.po.ADMediaType;
import com.obsarix.persistent.po.ADMessage;
import com.obsarix.persistent.po.ADMessageType;
import com.obsarix.persistent.po.NoticeType;
import com.obsarix.persistent.po.User;
import com.zalnetor.views.RoundedLocalImageView;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The bubbles of a chat: text, voice (tap to play), photo and video (tap to preview) and app
 * cards; own messages on the right with their send state (spinner while sending, "!" when it
 * failed), system notices and recalls in the middle. A long press offers copy, delete and "more",
 * which switches to edit mode, where taps select messages to forward or delete.
 */
public class MessageAdapter extends BaseAdapter {

    public interface MessageAdapterListener {
        /** Edit mode (with its action bar) turned on or off. */
        void onStatusChange(boolean morePop);

        void onItemClick();

        void onMediaClick(ADMessage msg);

        /** true while nothing is selected in edit mode. */
        void onSelectChage(boolean selected);

        /**
         * Gets the test sheet parsed from the card JSON and the sender's stored contact id, or the
         * raw sender IM id when no contact is stored.
         */
        void onInquiryFromClick(ImAppTestSheet sheet, String fromId);

        /**
         * Gets the contact found for the notice's sender and the note typed into the
         * EditTextDialog.
         */
        void onInviteContact(ADContact contact, String confrim);

        /**
         * Gets the fee parsed from the card JSON together with the card's message.
         */
        void onAppInquiryFeeClick(ImAppInquiryFee fee, ADMessage message);
    }

    /** A gap longer than this between two messages shows the time again. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private final Activity activity;
    private List<ADMessage> messageList;
    /**
     * Messages are listed in the order they were selected. Each message's own selected flag must
     * stay in step with this list, which toggleSelected and setEdit maintain.
     */
    private final List<ADMessage> selectedList = new ArrayList<ADMessage>();
    private MessageAdapterListener listener;
    private boolean edit;
    /**
     * Holds at most one player at a time. stopAudio releases it and sets it back to null.
     */
    private MediaPlayer player;
    /**
     * Holds the custom_id of the voice message being played, or null. Voice bubbles compare
     * against it to choose between the stop and play marks.
     */
    private String playingId;

    public MessageAdapter(Activity activity, List<ADMessage> messageList) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and getView never need a null check.
        this.messageList = messageList == null ? new ArrayList<ADMessage>() : messageList;
    }

    public void setMessageAdapterListener(MessageAdapterListener listener) {
        this.listener = listener;
    }

    public List<ADMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<ADMessage> messageList) {
        this.messageList = messageList == null ? new ArrayList<ADMessage>() : messageList;
    }

    public List<ADMessage> getSelectedList() {
        return selectedList;
    }

    public boolean isEdit() {
        return edit;
    }

    /** Leaving edit mode drops the selection. */
    public void setEdit(boolean edit) {
        // Entering edit mode keeps any current selection. Leaving it first clears each message's
        // flag, so reused message objects don't come back checked, and then empties the list. The
        // listener then hears the new mode and whether the selection is empty.
        this.edit = edit;
        if (!edit) {
            for (ADMessage msg : selectedList) {
                msg.setSelected(false);
            }
            selectedList.clear();
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStatusChange(edit);
            listener.onSelectChage(selectedList.isEmpty());
        }
    }

    public void stopAudio() {
        // Stops by releasing the player. The redraw happens only when a message was marked as
        // playing, so calling this with nothing playing costs no redraw.
        if (player != null) {
            player.release();
            player = null;
        }
        if (playingId != null) {
            playingId = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself as the id, since messages are identified by their place in
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ADMessage msg = messageList.get(position);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        // The previous message decides whether this row gets a time header. Row 0 always gets one
        // when it has a time.
        ADMessage previous = position > 0 ? messageList.get(position - 1) : null;
        // For example, messages at 10:00 and 10:04 share one header, while 10:00 and 10:06 give
        // the second message its own header. A message without a time never gets a header.
        if (msg.getTimes() != null && (previous == null || previous.getTimes() == null
                || msg.getTimes().getTime() - previous.getTimes().getTime() > TIME_GAP)) {
            root.addView(notice(SessionListAdapter.formatTime(msg.getTimes()), false));
        }
        // A recalled message returns before any bubble, checkbox or click listener is added, so it
        // cannot be long-pressed or selected in edit mode. System notices below are handled the
        // same way.
        if (msg.isRepeal()) {
            root.addView(notice(msg.isSend() ? "你撤回了一条消息" : "对方撤回了一条消息", false));
            return root;
        }
        if (msg.getMessageType() == ADMessageType.SYSTEM) {
            root.addView(systemNotice(msg));
            return root;
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.TOP | (msg.isSend() ? Gravity.RIGHT : Gravity.LEFT));
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The checkbox is not clickable, so taps pass to the row and bubble listeners, which
        // toggle the selection. The box only reflects the message's selected flag.
        if (edit) {
            CheckBox check = new CheckBox(activity);
            check.setChecked(msg.isSelected());
            check.setClickable(false);
            row.addView(check);
        }
        View bubble = bubble(msg);
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed even in edit mode, so it neither opens the menu nor
                // falls through to a click.
                if (!edit) {
                    showMenu(msg);
                }
                return true;
            }
        });
        LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleParams.setMargins(pad, 0, pad, 0);
        // Own rows go state slot, bubble, avatar from left to right, and the right gravity pushes
        // the group to the right edge. Received rows go avatar then bubble on the left.
        if (msg.isSend()) {
            row.addView(sendState(msg));
            row.addView(bubble, bubbleParams);
            row.addView(avatar(GoHealthApplication.getInstance().getCurrentUser() == null ? null
                    : GoHealthApplication.getInstance().getCurrentUser().getAvatar()));
        } else {
            // Looks up the sender's stored contact through the DAO on every getView, only to get
            // an avatar URL.
            ADContact contact = contactOf(msg.getFrom_id());
            row.addView(avatar(contact == null ? null : contact.getAvatar()));
            row.addView(bubble, bubbleParams);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit) {
                    toggleSelected(msg);
                } else if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        if (edit) {
            // In edit mode a tap anywhere on the row selects, the bubble's own action included.
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelected(msg);
                }
            });
        }
        return root;
    }

    private void toggleSelected(ADMessage msg) {
        // Adds or removes the message in step with its new flag, so a message never appears twice
        // in selectedList.
        msg.setSelected(!msg.isSelected());
        if (msg.isSelected()) {
            selectedList.add(msg);
        } else {
            selectedList.remove(msg);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectChage(selectedList.isEmpty());
        }
    }

    private void showMenu(final ADMessage msg) {
        // Only text messages offer copy, so non-text menus are one item shorter.
        final boolean text = msg.getMessageType() == ADMessageType.TEXT;
        String[] items = text ? new String[] { "复制", "删除", "更多" } : new String[] { "删除", "更多" };
        DialogUtils.showListDialog(activity, items, new DialogUtils.DialogClickListener2() {
            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
                // Shifts the tapped index for non-text menus so every menu maps to the same
                // actions: 0 copy, 1 delete, 2 more. For example, tapping "更多" in a non-text menu
                // gives which 1, which becomes action 2.
                int action = text ? which : which + 1;
                if (action == 0) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", msg.getContent()));
                } else if (action == 1) {
                    // The message is removed from the database and then from the shown list. Any
                    // selection state does not matter here, because the menu only opens outside
                    // edit mode.
                    new ADMessageDAO(activity).delete(msg);
                    messageList.remove(msg);
                    notifyDataSetChanged();
                } else {
                    // The menu only opens outside edit mode, where selectedList has been emptied,
                    // so the long-pressed message becomes the first and only selection.
                    setEdit(true);
                    toggleSelected(msg);
                }
            }
        });
    }

    private View bubble(final ADMessage msg) {
        ADMessageType type = msg.getMessageType();
        final ADMedia media = msg.getMediaObject();
        // Audio is excluded here and falls through to the text bubble below. A media message
        // without a media object shows its content as text.
        if (type == ADMessageType.MEDIA && media != null && media.getMediaType() != ADMediaType.AUDIO) {
            View view;
            if (media.getMediaType() == ADMediaType.VIDEO) {
                ChatVideoView video = new ChatVideoView(activity);
                video.setSend(msg.isSend());
                video.setMessage(msg);
                view = video;
            } else {
                ChatImageView image = new ChatImageView(activity);
                image.setSend(msg.isSend());
                // Uses the thumbnail when there is one and the full URL otherwise, fitted into a
                // 150 dp box.
                image.loadImage(!TextUtils.isEmpty(media.getThumbnail()) ? media.getThumbnail() : media.getUrl(),
                        dp(150), dp(150));
                view = image;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMediaClick(msg);
                    }
                }
            });
            return view;
        }
        TextView bubble = new TextView(activity);
        bubble.setMaxWidth(dp(220));
        bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
        bubble.setTextSize(15);
        bubble.setTextColor(msg.isSend() ? 0xFFFFFFFF : 0xFF333333);
        bubble.setBackgroundColor(msg.isSend() ? 0xFF2BB8AA : 0xFFEEEEEE);
        if (type == ADMessageType.MEDIA && media != null) {
            // The bubble shows ■ while this message is the one playing and ▶ otherwise.
            boolean playing = msg.getCustom_id().equals(playingId);
            bubble.setText((playing ? "■ " : "▶ ") + media.getDuration() + "''");
            // The width grows by 2 dp per second, capped at 60 seconds: a 10 s clip gets 80 dp and
            // a 90 s clip gets 180 dp.
            bubble.setMinWidth(dp(60 + Math.min(media.getDuration(), 60) * 2));
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(msg);
                }
            });
        } else if (type == ADMessageType.APPLICATION && msg.getApplicationObject() != null) {
            bindCard(bubble, msg);
        } else {
            bubble.setText(msg.getContent());
        }
        return bubble;
    }

    /**
     * App cards carry JSON: INQUIRYFEE {name, desc}, TESTSHEET {id, name}, WEBPAGE, INQUIRYFORM and
     * INQUIRYREPLY {inquiryId, name, desc, url}; FEEPAID only says the fee was paid.
     */
    private void bindCard(TextView card, final ADMessage msg) {
        ADApplication app = msg.getApplicationObject();
        // Card data is stored as bytes and decoded as UTF-8. Missing data becomes an empty JSON
        // object.
        String json = app.getData() == null ? "{}" : new String(app.getData(), Charset.forName("UTF-8"));
        // Checked before parsing, so a card with no type shows only the placeholder and has no tap
        // action.
        if (app.getType() == null) {
            card.setText("[卡片消息]");
            return;
        }
        final JSONObject data = parse(json);
        // Cards name themselves by "name" or, failing that, "title". optString yields an empty
        // string when the key is absent, including after a failed parse.
        final String name = data.optString(data.has("name") ? "name" : "title");
        String desc = data.optString("desc");
        View.OnClickListener click = null;
        switch (app.getType()) {
        case INQUIRYFEE:
            card.setText("【问诊费】" + name + "\n" + desc + "\n点击支付");
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAppInquiryFeeClick(JsonUtils.fromJson(data.toString(), ImAppInquiryFee.class), msg);
                    }
                }
            };
            break;
        case TESTSHEET:
            card.setText("【检测单】" + name + "\n点击查看");
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADContact contact = contactOf(msg.getFrom_id());
                    if (listener != null) {
                        listener.onInquiryFromClick(JsonUtils.fromJson(data.toString(), ImAppTestSheet.class),
                                contact == null ? msg.getFrom_id() : contact.getContactId());
                    }
                }
            };
            break;
        case INQUIRYFORM:
            card.setText("【问诊表】" + name + "\n" + desc + (msg.isSend() ? "" : "\n点击填写"));
            // Only received forms can be tapped to fill in; a form you sent has no action.
            if (!msg.isSend()) {
                click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        User user = GoHealthApplication.getInstance().getCurrentUser();
                        // Opens for a result with the card's url and inquiryId and the current
                        // user's id, or null when no user is signed in.
                        WebViewActivity.jumpToWebViewActivityForResult(activity, name, data.optString("url"),
                                user == null ? null : user.getId(), data.optString("inquiryId"));
                    }
                };
            }
            break;
        case INQUIRYREPLY:
            ImAppInquiryReply reply = JsonUtils.fromJson(data.toString(), ImAppInquiryReply.class);
            card.setText("【问诊表已提交】" + name + (reply == null || reply.getDesc() == null ? "" : "\n" + reply.getDesc()));
            // web returns null for a missing url, which leaves the card without a tap action.
            click = web(name, data.optString("url"));
            break;
        case FEEPAID:
            card.setText("【问诊费】已支付" + (TextUtils.isEmpty(name) ? "" : "\n" + name));
            break;
        // Covers WEBPAGE and any other card type not listed above.
        default:
            card.setText("【网页】" + name + (TextUtils.isEmpty(desc) ? "" : "\n" + desc));
            click = web(name, data.optString("url"));
            break;
        }
        // A null listener is passed for cards that have no tap action.
        card.setOnClickListener(click);
    }

    private View.OnClickListener web(final String title, final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.jumpToWebViewActivity(activity, title, url);
            }
        };
    }

    private static JSONObject parse(String json) {
        // Any parse failure, such as malformed JSON, yields an empty object rather than an
        // exception.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** One voice message at a time; tapping the playing one stops it. */
    private void playAudio(ADMessage msg) {
        // "same" must be computed before stopAudio, which clears playingId. Tapping the playing
        // message then only stops it.
        boolean same = msg.getCustom_id().equals(playingId);
        stopAudio();
        // A message without a URL still stops whatever was playing but starts nothing.
        if (same || msg.getMediaObject().getUrl() == null) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(msg.getMediaObject().getUrl());
            // When the clip ends, stopAudio releases the player and clears the mark on its bubble.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAudio();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation is asynchronous and playback starts in onPrepared. playingId is set
            // right away, so the stop mark appears before any sound plays.
            player.prepareAsync();
            playingId = msg.getCustom_id();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopAudio();
        }
        notifyDataSetChanged();
    }

    /** Spinner while the message is on its way, a red "!" once it failed or timed out. */
    private View sendState(ADMessage msg) {
        FrameLayout frame = new FrameLayout(activity);
        frame.setMinimumWidth(dp(24));
        // Other send states, such as a finished send, leave the frame empty. Its 24 dp minimum
        // width keeps the bubble in the same place whatever the state.
        if (msg.getSendState() == ADMessage.STATE_SEND_START) {
            frame.addView(new ProgressBar(activity, null, android.R.attr.progressBarStyleSmall));
        } else if (msg.getSendState() == ADMessage.STATE_SEND_ERROR
                || msg.getSendState() == ADMessage.STATE_SEND_TIMEOUT) {
            TextView failed = new TextView(activity);
            failed.setText("!");
            failed.setTextColor(0xFFF70011);
            failed.setTextSize(18);
            frame.addView(failed);
        }
        frame.setContentDescription("sendState" + msg.getSendState());
        return frame;
    }

    /** The notice that the peer is no friend yet offers to send an invitation with a note. */
    private View systemNotice(final ADMessage msg) {
        // Only invite notices get the "发送邀请" suffix and a tap action.
        TextView notice = notice(msg.getContent(), msg.getNoticeType() == NoticeType.INVITE);
        if (msg.getNoticeType() == NoticeType.INVITE) {
            notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ADContact contact = contactOf(msg.getFrom_id());
                    // When no contact is stored for the sender, or no listener is set, the tap
                    // does nothing.
                    if (contact == null || listener == null) {
                        return;
                    }
                    new EditTextDialog(activity, "添加好友", new EditTextDialog.CallBack() {
                        @Override
                        public void OnOK(String message) {
                            listener.onInviteContact(contact, message);
                        }
                    }).show();
                }
            });
        }
        return notice;
    }

    private TextView notice(String text, boolean link) {
        TextView notice = new TextView(activity);
        notice.setGravity(Gravity.CENTER);
        notice.setTextSize(12);
        notice.setTextColor(0xFF999999);
        notice.setPadding(0, dp(4), 0, dp(4));
        notice.setText(link ? text + "  发送邀请" : text);
        return notice;
    }

    private RoundedLocalImageView avatar(String url) {
        RoundedLocalImageView avatar = new RoundedLocalImageView(activity);
        avatar.setOval(true);
        // An oval 40 dp avatar that shows the default portrait both while loading and on error.
        avatar.setDefaultImageResId(R.drawable.me_icon_portrait);
        avatar.setErrorImageResId(R.drawable.me_icon_portrait);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        avatar.loadImage(url);
        return avatar;
    }

    private ADContact contactOf(String imId) {
        User user = GoHealthApplication.getInstance().getCurrentUser();
        // Contacts are looked up for the signed-in user only, and the result is null when there is
        // no IM id or no user.
        return imId == null || user == null ? null : new ADContactDAO(activity).findByImId(imId, user.getId());
    }

    private int dp(float value) {
        return DensityUtils.dip2px(activity, value);
    }
}
