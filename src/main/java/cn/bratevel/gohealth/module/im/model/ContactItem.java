/*
 * Turns an ADContact into a list item that can be sorted, grouped and ticked. The constructor
 * copies the contact's fields and derives two keys. One is an uppercase letter from the name's
 * pinyin, which compareTo uses. The other is the first character of the alias or name, used for
 * grouping. Equality and hashing follow imId, so two copies of the same contact match in sets and
 * lists.
 */
package cn.bratevel.gohealth.module.im.model;

import android.text.TextUtils;

import cn.bratevel.gohealth.utils.PinyinUtils;

import com.obsarix.persistent.po.ADContact;

import java.io.Serializable;

public class ContactItem extends ADContact implements Serializable, Comparable<ContactItem> {

    private static final long serialVersionUID = 2252547234641979088L;

    /** 分组的第一个字符*/
    private String firstChar;

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    private String letter;// 联系人名称转换成拼音大写后的首字母

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    private boolean isSelect;// 勾选状态

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    private boolean isFixed;

    public boolean isFixed() {
        return isFixed;
    }

    public void setFixed(boolean isFixed) {
        this.isFixed = isFixed;
    }

    public ContactItem(ADContact adContact) {
        this.setContactId(adContact.getContactId());
        this.setImId(adContact.getImId());
        this.setAge(adContact.getAge());
        this.setGender(adContact.getGender());
        this.setAvatar(adContact.getAvatar());
        this.setPhone(adContact.getPhone());
        this.setName(adContact.getName());
        this.setContactState(adContact.getContactState());
        this.setOffice(adContact.getOffice());
        this.setLevel(adContact.getLevel());
        this.setJobUnit(adContact.getJobUnit());
        this.setProfiles(adContact.getProfiles());
        this.setServiceState(adContact.isServiceState());
        // The sort letter is computed once here; a later setName does not update it.
        letter = PinyinUtils.getCharacter(getName()).toUpperCase();
        // The alias takes precedence over the name; when both are missing, firstChar is the empty
        // string rather than null.
        if (!TextUtils.isEmpty(getAlias())) {
            firstChar = getAlias().substring(0, 1);
        } else if (!TextUtils.isEmpty(getName())) {
            firstChar = getName().substring(0, 1);
        } else {
            firstChar = "";
        }
    }

    /**
     * Copies of the same doctor (e.g. a selection handed back by the search screen) are equal by
     * imId.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactItem)) {
            return false;
        }
        String imId = ((ContactItem) o).getImId();
        // An item without an imId equals only itself, which matches the identity hash used below.
        return getImId() == null ? o == this : getImId().equals(imId);
    }

    @Override
    public int hashCode() {
        return getImId() == null ? System.identityHashCode(this) : getImId().hashCode();
    }

    @Override
    public int compareTo(ContactItem another) {
        // Ordering uses the derived letter alone, so contacts that share a letter compare as equal
        // here even when equals says they differ.
        return this.letter.compareTo(another.letter);
    }

}
