/*
 * Shows inviting doctors in ContactHolder rows and hands an accept tap to the listener, which is
 * left to make the request. On every bind the action text's look and handler and the row's click
 * handler are set again, because a recycled row would otherwise keep the previous doctor's state
 * and listener. Row taps open the profile in one of two modes, chosen by contactState.
 */
package cn.bratevel.gohealth.module.im.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bratevel.gohealth.module.im.common.adapter.CaseListAdapter;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.im.contacts.activity.NewDoctorListActivity;

import com.obsarix.persistent.po.ADContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctors who invited the user. A pending invitation has an accept button; an accepted one says
 * so. Tapping a row opens the doctor's profile.
 */
public class InvitedContactAdapter extends BaseAdapter {

    /**
     * Implemented by the screen; receives the contact whose accept button was tapped.
     */
    public interface InvitedContactActionListener {
        void onAddContacts(ADContact contact);
    }

    /** contactState of a doctor who is already a friend. */
    private static final int STATE_FRIEND = 2;

    private final Context context;
    private final InvitedContactActionListener listener;
    /**
     * Never null: setList turns null into an empty list, so getCount needs no check.
     */
    private List<ADContact> list = new ArrayList<ADContact>();

    public InvitedContactAdapter(Context context, InvitedContactActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<ADContact> list) {
        this.list = list == null ? new ArrayList<ADContact>() : list;
        // Redraws the rows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is a ContactHolder root, whose tag holds the holder.
        CaseListAdapter.ContactHolder holder = convertView == null ? new CaseListAdapter.ContactHolder(context)
                : (CaseListAdapter.ContactHolder) convertView.getTag();
        final ADContact contact = list.get(position);
        holder.bind(contact);
        // ContactHolder hides the action text by default, so it is shown explicitly here.
        holder.action.setVisibility(View.VISIBLE);
        if (contact.getContactState() == STATE_FRIEND) {
            holder.action.setText("已添加");
            holder.action.setTextColor(0xFF999999);
            holder.action.setBackgroundColor(0);
            // A friend's row gets no click handler, clearing one that a recycled pending row may
            // still hold.
            holder.action.setOnClickListener(null);
        } else {
            holder.action.setText("接受");
            holder.action.setTextColor(0xFFFFFFFF);
            holder.action.setBackgroundColor(0xFF2BB8AA);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the contact captured for this position, not whatever the row shows
                    // later.
                    listener.onAddContacts(contact);
                }
            });
        }
        // Set on every bind so a recycled row opens the profile of its current doctor.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending inviter's profile can add the doctor (the list reloads on its
                // result); a friend's profile can start a chat, whose contact goes back up.
                if (contact.getContactState() == STATE_FRIEND) {
                    DoctorDetailActivity.actionDoctorDetailWithRequestCode(context, contact,
                            NewDoctorListActivity.REQUEST_CODE_SELECT_CONTACT);
                } else {
                    DoctorDetailActivity.gotoDoctorDetailAddContact(context, contact,
                            DoctorDetailActivity.TYPE_ADD_CONTACT);
                }
            }
        });
        return holder.root;
    }
}
