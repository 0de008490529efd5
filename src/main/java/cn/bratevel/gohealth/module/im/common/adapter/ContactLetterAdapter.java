package cn.bratevel.gohealth.module.im.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratevel.gohealth.utils.DensityUtils;

import java.util.List;

/**
 * The first characters of the doctors in one letter group, shown in the popup beside the letter
 * bar; a tap jumps to the first doctor starting with that character.
 */
public class ContactLetterAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> letters;

    public ContactLetterAdapter(Context context, List<String> letters) {
        this.context = context;
        this.letters = letters;
    }

    @Override
    public int getCount() {
        return letters == null ? 0 : letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            int pad = DensityUtils.dip2px(context, 8);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(18);
            text.setTextColor(0xFF333333);
        }
        text.setText(letters.get(position));
        return text;
    }
}
