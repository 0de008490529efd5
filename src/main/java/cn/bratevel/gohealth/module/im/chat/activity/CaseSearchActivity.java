/*
 * Filters the signed-in user's locally stored contacts by a typed keyword and lists the matches.
 * onCreate reads the mode and any earlier selection from the intent, loads all contacts once, then
 * initViews adds a text watcher and a click handler. The text watcher rebuilds the shared items
 * list on every edit. In mode 0 a tap opens the doctor detail screen. In any other mode a tap
 * toggles the contact in selectedItems, which the title's right-hand button returns to the caller
 * as the "data" extra with RESULT_OK.
 */
package cn.bratevel.gohealth.module.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.base.application.GoHealthApplication;
import cn.bratevel.gohealth.module.im.contacts.activity.DoctorDetailActivity;
import cn.bratevel.gohealth.module.im.model.ContactItem;

import com.obsarix.android.abo.R;
import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 诊例搜索页面
 */
public class CaseSearchActivity extends BaseActivity {

	private EditText searchEditText;
	private ListView listView;
	private TextView resultText;
	/**
	 * 0 is plain browsing; any other value turns on check boxes and the confirm button.
	 */
	private int type;//进入此界面的类型
	private List<ADContact> contacts;
	private SearchAdapter adapter;
	/**
	 * Rebuilt on each edit; the adapter and the click handler both index it by list position.
	 */
	private ArrayList<ContactItem> items = new ArrayList<ContactItem>();//搜索结果
	private String keyword;//关键字
	/**
	 * Stays null until the caller passes a list or the first toggle creates one.
	 */
	private ArrayList<ContactItem> selectedItems;//选中的

	/**
	 * 跳转到搜索页面
	 *
	 * @param type 类型
	 * @param selectedItems 选中的
	 */
	public static Intent actionToCaseSearch(Context context,int type,ArrayList<ContactItem> selectedItems){
		Intent intent = new Intent(context, CaseSearchActivity.class);
		// Read back in onCreate; a caller that omits these gets type 0 and a null selection.
		intent.putExtra("type", type);
		intent.putExtra("data", selectedItems);
		return intent;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		Serializable serializable = getIntent().getSerializableExtra("data");
		if(serializable != null){
			selectedItems = (ArrayList<ContactItem>) serializable;
		}
		User user = GoHealthApplication.getInstance().getCurrentUser();
		ADContactDAO adContactDAO = new ADContactDAO(this);
		// Loaded once; later searches filter this list without querying again.
		contacts = adContactDAO.findAll(user.getId(), user.getImId());
		initViews();
	}


	private void initViews() {
		setContentView(R.layout.layout_case_search);
		setMiddleText(R.string.case_search_title);
		if(type != 0){//非默认进入
			setRightText("确定");
			setRightTextOnClick(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Returns the list as it stands, so it can be null if nothing was passed in or
					// toggled.
					intent.putExtra("data", selectedItems);
					setResult(RESULT_OK,intent);
					onBackPressed();
				}
			});
		}
		
		searchEditText = (EditText) findViewById(R.id.etSerach);
		listView = (ListView) findViewById(R.id.listview);
		resultText = (TextView) findViewById(R.id.search_resul_text);
		
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Cleared first so that an empty keyword leaves zero matches.
				items.clear();
				keyword = searchEditText.getText().toString().trim();
				if(contacts != null && keyword != null && !keyword.equals("")){
					for(ADContact contact : contacts){
						// The name is tested before the alias, so a contact matching on both is
						// added only once. Example: keyword "张" with name "张三" is added by this
						// branch.
						if(null != contact.getName() && contact.getName().contains(keyword)){
							items.add(new ContactItem(contact));
						}else if(null != contact.getAlias() && contact.getAlias().contains(keyword)){
							items.add(new ContactItem(contact));
						}
					}
				}
				
				// Created on the first edit, so the list has no adapter until the user types.
				if(adapter == null){
					adapter = new SearchAdapter();
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				resultText.setText(Html.fromHtml("找到 <font color='#0d9044'>"+items.size()+"</font> 位联系人"));
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactItem ite = items.get(position);
				if(type == 0){//转到通讯录医生详情
					DoctorDetailActivity.actionDoctorDetail(getActivity(), ite);
				}else{//分享或转发
					if(selectedItems == null){
						selectedItems = new ArrayList<>();
					}
					// The flag on the item and the list are kept in step; the contains check stops
					// duplicates, and remove depends on ContactItem equality.
					ite.setSelect(!ite.isSelect());
					if(ite.isSelect()){
						if(!selectedItems.contains(ite)){
							selectedItems.add(ite);
						}
					}else{
						selectedItems.remove(ite);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	class SearchAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if(items == null){
				return null;
			}else{
				return items.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				// Inflated with a null parent, so the row gets no layout params from the ListView.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.case_search_item,null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_search);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ContactItem item = items.get(position);
			if(type == 0){//默认方式进入
				viewHolder.checkBox.setVisibility(View.GONE);
			}else{
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				// Writes the looked-up state back onto the item so that the next tap toggles from
				// what is shown.
				if(isItemSelected(item)){
					item.setSelect(true);
					viewHolder.checkBox.setChecked(true);
				}else{
					item.setSelect(false);
					viewHolder.checkBox.setChecked(false);
				}
			}
			
			if(keyword != null && !keyword.equals("")){
				//字符串赋值并且增加颜色
				String result = "";
				// The alias is tried before the name, the reverse of the filter's order. If
				// neither contains the keyword, the text becomes empty.
				if(null != item.getAlias()&& item.getAlias().contains(keyword)){
					// replace wraps every occurrence. Example: alias "李医生" with keyword "医"
					// becomes "李" + coloured "医" + "生".
					result = item.getAlias().replace(keyword, "<font color='#0d9044'>"+keyword+"</font>");
				}else if(null != item.getName()&& item.getName().contains(keyword)){
					result = item.getName().replace(keyword, "<font color='#0d9044'>"+keyword+"</font>");
				}
				viewHolder.textView.setText(Html.fromHtml(result));
			}
			return convertView;
		}
		
		/**
		 * 判断是否是选中的
		 */
		private boolean isItemSelected(ContactItem item) {
			// Falls back to comparing IM ids with the incoming selection, because those items are
			// separate objects from the search results.
			if(item.isSelect()){
				return true;
			}
			if(selectedItems == null || selectedItems.size() == 0){
				return false;
			}
			int size = selectedItems.size();
			for(int i = 0; i < size; i++){
				ContactItem i1 = selectedItems.get(i);
				if(i1.getImId().equals(item.getImId())){
					return true;
				}
			}
			return false;
		}
		
		
		class ViewHolder{
			TextView textView;
			CheckBox checkBox;
		}
		
	}

}
