/*
 * Binds a list of services into rows, with two row layouts chosen by service type so a recycled
 * row of one kind is never reused for the other. Every row gets a swipe-to-cancel menu that
 * depends on type and state, plus the order id, name, address, contact and a state label looked up
 * by state index. Visit rows then load a cached QR image or start a QrCodeTask and show the
 * assigned nurse; mail rows show a fixed image and the delivery. User actions go out through the
 * ServiceActionListener given to the constructor.
 */
package cn.bratevel.gohealth.module.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.QrCodeParams;
import cn.bratevel.gohealth.base.QrCodeTask;
import cn.bratevel.gohealth.module.network.model.Address;
import cn.bratevel.gohealth.module.network.model.Nurse;
import cn.bratevel.gohealth.module.network.model.Service;
import cn.bratevel.gohealth.utils.FileUtil;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.obsarix.android.abo.R;

import java.io.File;
import java.util.List;

/**
 * The user's services. A nurse visit (service type 0) shows its QR code (tap: full screen), the
 * nurse once one is assigned (tap: the nurse, rateable from state 6 on when not yet rated) and can
 * be cancelled below state 4; a mailed kit shows the delivery and can be cancelled below state 2.
 */
public class ServiceListAdapter extends BaseAdapter {

    /**
     * The QR click passes the service id as qrImg; isLoss is true when the service is not marked
     * and its state is at least Service.STATE_COMPLETE_SERVICE.
     */
    public interface ServiceActionListener {
        void actionQrImage(String qrImg);

        void actionLookNurse(Nurse nurse, String serviceId, boolean isLoss);

        void actionCancelService(Service service);
    }

    /**
     * Indexed by state for visits: 18 entries cover states 0 to 17, with index 0 blank.
     */
    private static final String[] VISIT_STATES = {"", "已受理", "已指派", "已出发", "已到达", "服务开始", "服务完成",
            "送检中", "已送达", "检测中", "检测完成", "已出报告", "已取消服务", "已取消服务", "已取消服务", "已取消服务",
            "标本丢失", "标本丢失"};
    /**
     * The same 18 slots for mailed kits; states 3 to 7 and 13 have no label and show blank.
     */
    private static final String[] MAIL_STATES = {"", "已受理", "已寄出", "", "", "", "", "", "已寄回", "扫描标本中",
            "已完成", "已出报告", "已取消快递", "", "已取消快递", "已取消快递", "标本丢失", "标本丢失"};

    private Context context;
    /**
     * Held by reference; setServiceList swaps the list but does not call notifyDataSetChanged.
     */
    private List<Service> services;
    private ServiceActionListener listener;

    public ServiceListAdapter(Context context, List<Service> services, ServiceActionListener listener) {
        this.context = context;
        this.services = services;
        this.listener = listener;
    }

    public List<Service> getServiceList() {
        return services;
    }

    public void setServiceList(List<Service> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The two types match the two layouts, 0 for visits (service type 0) and 1 for all others,
        // so the ListView recycles each layout only into its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return services.get(position).getServiceType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Service service = services.get(position);
        boolean visit = service.getServiceType() == 0;
        // A recycled row keeps its old texts and listeners, so every field below is set on each
        // bind, including clearing the product click handler and hiding the nurse block.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    visit ? R.layout.v2_order_list_item : R.layout.v2_order_list_item_nodel, parent, false);
        }
        int state = service.getState();
        final SwipeLayout swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
        // Example: a visit in state 3 can still be cancelled and one in state 4 cannot; a mailed
        // kit can be cancelled only in states 0 and 1.
        boolean canCancel = visit ? state < 4 : state < 2;
        swipe.setSwipeEnabled(canCancel);
        View menu = convertView.findViewById(R.id.ll_menu);
        menu.setVisibility(canCancel ? View.VISIBLE : View.GONE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipe.close();
                listener.actionCancelService(service);
            }
        });
        text(convertView, R.id.order_code, context.getString(R.string.order_item_order_id, service.getServiceId()));
        text(convertView, R.id.order_name, service.getName());
        Address address = service.getAddress();
        // Address parts are joined with no separator and null parts are skipped; a missing address
        // puts an empty string into the formatted text.
        text(convertView, R.id.order_address, context.getString(R.string.order_item_address, address == null ? ""
                : join(address.getCityName(), address.getDistrictName(), address.getAddress())));
        text(convertView, R.id.text_contact_name, service.getContact() == null ? "" : service.getContact().getName());
        text(convertView, R.id.text_contact_phone, service.getContact() == null ? "" : service.getContact().getPhone());
        String[] names = visit ? VISIT_STATES : MAIL_STATES;
        // State 0 and any state outside 1 to 17, negatives included, show an empty label.
        text(convertView, R.id.order_state, state > 0 && state < names.length ? names[state] : "");
        ImageView iconImage = (ImageView) convertView.findViewById(R.id.order_icon);
        ImageView productImage = (ImageView) convertView.findViewById(R.id.order_img);
        View nurseLayout = convertView.findViewById(R.id.nurse_layout);
        if (visit) {
            bindVisit(convertView, service, iconImage, productImage, nurseLayout);
        } else {
            iconImage.setImageResource(R.drawable.serve_icon_express);
            productImage.setImageResource(R.drawable.server_image_express);
            productImage.setOnClickListener(null);
            nurseLayout.setVisibility(View.GONE);
            // The date line shows the carrier and tracking number once the kit is sent.
            text(convertView, R.id.order_date, service.getSendDelivery() == null ? "处理中"
                    : service.getSendDelivery().getCompany() + " " + service.getSendDelivery().getId());
        }
        return convertView;
    }

    /**
     * Fills the visit-only parts of a row: the booking time, the QR image with its full-screen
     * click, and the nurse block when a nurse with an id is assigned.
     */
    private void bindVisit(View row, final Service service, ImageView iconImage, ImageView productImage,
                           View nurseLayout) {
        iconImage.setImageResource(R.drawable.server_icon_time);
        String bookTime = service.getBookTime();
        // "yyyy-MM-dd HH:mm:ss" is shown to the minute.
        text(row, R.id.order_date, bookTime != null && bookTime.length() >= 16 ? bookTime.substring(0, 16) : bookTime);
        File cached = FileUtil.getDiskCacheFile(context, service.getServiceId());
        // Tags the image view with the service id it now belongs to, before either load path
        // starts.
        productImage.setTag(R.id.order_img, service.getServiceId());
        if (cached != null && cached.exists()) {
            Glide.with(context).load(cached).into(productImage);
        } else {
            // The blank placeholder goes in first so a recycled row does not keep another
            // service's QR image while the task runs.
            productImage.setImageResource(R.drawable.ic_square_blank);
            new QrCodeTask(context, new QrCodeParams(productImage, service.getServiceId())).execute();
        }
        productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.actionQrImage(service.getServiceId());
            }
        });
        final Nurse nurse = service.getNurse();
        // A nurse without an id counts as unassigned, so the nurse block is hidden.
        if (nurse != null && nurse.getId() != null) {
            nurseLayout.setVisibility(View.VISIBLE);
            text(row, R.id.text_nurse_name, nurse.getName());
            ImageView avatar = (ImageView) row.findViewById(R.id.img_nurse);
            // A null or empty avatar url uses the default image directly; otherwise the default is
            // the placeholder while Glide loads.
            if (nurse.getAvatar() != null && !nurse.getAvatar().isEmpty()) {
                Glide.with(context).load(nurse.getAvatar()).placeholder(R.drawable.server_nurse_default).into(avatar);
            } else {
                avatar.setImageResource(R.drawable.server_nurse_default);
            }
            nurseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating flag is read from the service when the click happens, not when
                    // the row is bound.
                    listener.actionLookNurse(nurse, service.getServiceId(),
                            !service.isMark() && service.getState() >= Service.STATE_COMPLETE_SERVICE);
                }
            });
        } else {
            nurseLayout.setVisibility(View.GONE);
            // Clears the name so a recycled row shows no earlier nurse.
            text(row, R.id.text_nurse_name, "");
        }
    }

    /**
     * Concatenates the non-null parts without separators; for example ("A", null, "B") gives "AB".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Every id passed must be a TextView in the row layout, or the cast fails.
     */
    private static void text(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
