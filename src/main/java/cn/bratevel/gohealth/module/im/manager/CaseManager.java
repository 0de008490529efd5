package cn.bratevel.gohealth.module.im.manager;

import android.content.Context;
import android.os.AsyncTask;

import cn.bratevel.gohealth.module.im.common.activity.ContactSelectListener;
import cn.bratevel.gohealth.module.im.model.CaseItem;
import cn.bratevel.gohealth.module.im.model.ContactItem;

import com.obsarix.persistent.dao.ADContactDAO;
import com.obsarix.persistent.dao.UserDAO;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the signed-in user's doctors (contacts in state 2) in the background and groups them by
 * the first pinyin letter of their names, "#" last for names not starting with a letter. The
 * listener hears onBegin at once and onSuccess on the main thread when the lists are ready;
 * until then the lists are empty.
 */
public class CaseManager {

    private static final int FRIEND = 2;

    private ContactSelectListener listener;
    private List<CaseItem> caseList = new ArrayList<CaseItem>();
    private List<String> letterArray = new ArrayList<String>();
    private Map<String, Integer> alphaIndexer = new HashMap<String, Integer>();

    /**
     * fixedContactIds: contacts shown selected and fixed (e.g. already in the group); may be null.
     */
    public CaseManager(Context context, final List<String> fixedContactIds, ContactSelectListener listener) {
        this.listener = listener;
        final Context appContext = context.getApplicationContext();
        if (listener != null) {
            listener.onBegin();
        }
        new AsyncTask<Void, Void, List<ContactItem>>() {
            @Override
            protected List<ContactItem> doInBackground(Void... params) {
                User user = new UserDAO(appContext).lastLoginUser();
                if (user == null) {
                    return null;
                }
                List<ContactItem> items = new ArrayList<ContactItem>();
                for (ADContact contact : new ADContactDAO(appContext).findAll(user.getId(), FRIEND)) {
                    ContactItem item = new ContactItem(contact);
                    if (fixedContactIds != null && fixedContactIds.contains(contact.getContactId())) {
                        item.setFixed(true);
                        item.setSelect(true);
                    }
                    items.add(item);
                }
                Collections.sort(items);
                return items;
            }

            @Override
            protected void onPostExecute(List<ContactItem> items) {
                if (items == null) {
                    if (CaseManager.this.listener != null) {
                        CaseManager.this.listener.onFailed();
                    }
                    return;
                }
                group(items);
                if (CaseManager.this.listener != null) {
                    CaseManager.this.listener.onSuccess();
                }
            }
        }.execute();
    }

    /**
     * alphaIndexer maps each first character of a name to the row of its first contact within
     * the group (1 = the first child below the group row).
     */
    private void group(List<ContactItem> items) {
        Map<String, List<ContactItem>> groups = new HashMap<String, List<ContactItem>>();
        List<String> letters = new ArrayList<String>();
        for (ContactItem item : items) {
            String letter = item.getLetter().length() > 0 ? item.getLetter().substring(0, 1) : "#";
            if (letter.charAt(0) < 'A' || letter.charAt(0) > 'Z') {
                letter = "#";
            }
            if (!groups.containsKey(letter)) {
                groups.put(letter, new ArrayList<ContactItem>());
                letters.add(letter);
            }
            groups.get(letter).add(item);
        }
        Collections.sort(letters);
        if (letters.remove("#")) {
            letters.add("#");
        }
        for (String letter : letters) {
            CaseItem caseItem = new CaseItem();
            caseItem.setLetter(letter);
            List<ContactItem> doctors = groups.get(letter);
            caseItem.setPatientList(doctors);
            caseList.add(caseItem);
            for (int i = 0; i < doctors.size(); i++) {
                String first = doctors.get(i).getFirstChar();
                if (!alphaIndexer.containsKey(first)) {
                    alphaIndexer.put(first, i + 1);
                }
            }
        }
        letterArray.addAll(letters);
    }

    public List<CaseItem> getCaseList() {
        return caseList;
    }

    public List<String> getLetterArray() {
        return letterArray;
    }

    public Map<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }
}
