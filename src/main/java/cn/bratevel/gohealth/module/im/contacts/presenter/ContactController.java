package cn.bratevel.gohealth.module.im.contacts.presenter;

import java.util.Map;

/**
 * A doctor's profile and the user's friendship with the doctor.
 */
public interface ContactController {

    /** A friend's profile as the server holds it now. */
    void loadContactsDetail(String contactId);

    /** Any doctor's profile, e.g. one found by scanning a code. */
    void loadNotFriendDetail(String contactId);

    /** Doctors by office and area: page, limit, office, address. */
    void loadContactsList(Map<String, Object> params);

    /** Makes the doctor a friend at once: doctorId. */
    void addContacts(Map<String, Object> params);

    /** Asks the doctor to become a friend: doctorId, confirm (the note). */
    void invited(Map<String, Object> params);

    void deleteContacts(String contactId);
}
