/*
 * Stores and queries contact rows and their linked address rows through ORMLite DAOs taken from
 * the shared DatabaseHelper, and reads group membership through the contact-group join table.
 * Before writing, saveOrUpdate and update look for a stored contact with the same contactId and
 * user and reuse its id and its address id. A repeated save therefore overwrites that row instead
 * of adding a new one. Queries filter on the user_id, imId, contactState, contactId and id
 * columns. Each SQLException is caught and printed, so a failed read returns null or an empty list
 * and a failed write returns without any signal.
 */
package com.obsarix.persistent.dao;

import android.content.Context;
import android.text.TextUtils;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADAddress;
import com.obsarix.persistent.po.ADContact;
import com.obsarix.persistent.po.ADContactGroup;
import com.obsarix.persistent.po.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/* 病人相关数据操作 */
public class ADContactDAO {
    private DatabaseHelper helper;

    /**
     * Contacts are keyed by a String id, so callers holding a numeric id pass it as a string, as
     * saveOrUpdate does with String.valueOf.
     */
    private Dao<ADContact, String> contactOpe;
    private Dao<ADContactGroup, Integer> contactGroupOpe;
    private Dao<ADAddress, Integer> addressesOpe;

    /**
     * All three DAOs come from the one helper. A SQLException is only printed, which leaves the
     * field that failed, and those after it, unset.
     */
    public ADContactDAO(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            contactOpe = helper.getDao(ADContact.class);
            contactGroupOpe = helper.getDao(ADContactGroup.class);
            addressesOpe = helper.getDao(ADAddress.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 保存或者更新
     */
    public void saveOrUpdate(ADContact patient) {
        try {
            //保存时查询是否存在相同contactId和userId的联系人,存在则沿用其id
            User user = patient.getUser();
            if (user != null) {
                // Example: a contact arriving with contactId "c1" for user "u1" takes the id of
                // the row already stored for "c1" and "u1". The createOrUpdate below then
                // overwrites that row.
                ADContact ADContact = findByContactIdUserId(patient.getContactId(), user.getId());
                if (ADContact != null) {
                    patient.setId(ADContact.getId());
                    ADAddress address = ADContact.getAddress();
                    if (address != null && patient.getAddress() != null) {
                        // Copying the stored address id makes the address write update the
                        // existing address row rather than insert a second one.
                        patient.getAddress().setId(address.getId());
                    }
                }
            }
            // The contact is written before the address, so the address can point at the contact
            // by its final id. The stored row is read first, because that write clears its address
            // link when no address is supplied.
            ADContact stored = patient.getAddress() == null ? findById(String.valueOf(patient.getId())) : null;
            contactOpe.createOrUpdate(patient);
            ADAddress address = patient.getAddress();
            if (address != null) {
                // setContact links the address back to the contact before the address is written.
                address.setContact(patient);
                addressesOpe.createOrUpdate(address);
                // Written again so the row holds the id of an address created just now.
                contactOpe.update(patient);
            } else {
                // With no address supplied, the stored address is put back and the contact is
                // written a second time to keep its address link. If nothing is stored under this
                // id, the row from the first write is left as is.
                ADContact ADContact = stored;
                if (ADContact != null) {
                    patient.setAddress(ADContact.getAddress());
                    contactOpe.createOrUpdate(patient);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 保存
     */
    public void save(ADContact patient) {
        try {
            contactOpe.create(patient);
            ADAddress address = patient.getAddress();
            if (address != null) {
                address.setContact(patient);
                addressesOpe.createOrUpdate(address);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same id reuse as saveOrUpdate, but writes the address before the contact. The
     * contact is written only with update, so nothing is inserted when no row has its id.
     */
    public void update(ADContact patient) {
        try {
            //更新时查询是否存在相同contactId和userId的联系人,存在则沿用其id
            User user = patient.getUser();
            if (user != null) {
                ADContact ADContact = findByContactIdUserId(patient.getContactId(), user.getId());
                if (ADContact != null) {
                    patient.setId(ADContact.getId());
                    ADAddress address = ADContact.getAddress();
                    if (address != null && patient.getAddress() != null) {
                        patient.getAddress().setId(address.getId());
                    }
                }
            }
            ADAddress address = patient.getAddress();
            if (address != null) {
                // The address is saved first, so a new address already has its id when the contact
                // row is updated below.
                address.setContact(patient);
                addressesOpe.createOrUpdate(address);
            } else {
                // With no address given, the stored address is copied onto the object so the final
                // update keeps the row's address link.
                ADContact ADContact = findById(String.valueOf(patient.getId()));
                if (ADContact != null) {
                    patient.setAddress(ADContact.getAddress());
                }
            }
            contactOpe.update(patient);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 清空所有联系人
     */
    public void clear() {
        try {
            // A delete builder with no where clause removes every contact row. Only the contact
            // table is touched.
            contactOpe.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 删除
     */
    public void delete(ADContact patient) {
        try {
            // Only the contact row is removed. Its address and group link rows are not deleted
            // here.
            contactOpe.delete(patient);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 根据用户ID查询所有患者,排除指定imId
     */
    public List<ADContact> findAll(String userId, String NO_STR_DATA) {
        // With a null userId the and() is skipped, so every contact whose imId differs from
        // NO_STR_DATA is returned. Under SQL comparison rules, rows whose imId is NULL never match
        // ne and are left out as well.
        List<ADContact> patients = new ArrayList<ADContact>();
        try {
            QueryBuilder<ADContact, String> patientBuilder = contactOpe
                    .queryBuilder();
            Where<ADContact, String> sqlWhere = patientBuilder.where();
            if (userId != null) {
                sqlWhere.eq("user_id", userId);
                sqlWhere.and();
            }
            sqlWhere.ne("imId", NO_STR_DATA);
            patients = patientBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patients;
    }


    /*
     * 根据用户ID查询所有患者
     */
    public List<ADContact> findAll(String userId) {
        // Unlike the overload above, a null userId runs no query and returns the empty list.
        List<ADContact> patients = new ArrayList<ADContact>();
        try {
            QueryBuilder<ADContact, String> patientBuilder = contactOpe
                    .queryBuilder();
            Where<ADContact, String> sqlWhere = patientBuilder.where();
            if (userId != null) {
                sqlWhere.eq("user_id", userId);
                patients = patientBuilder.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patients;
    }

    /*
     * 根据用户ID和联系人状态查询患者数据
     */
    public List<ADContact> findAll(String userId, int state) {
        // Example: findAll("u1", 2) returns the contacts of user u1 whose contactState is 2. A
        // null userId again gives an empty list.
        List<ADContact> patients = new ArrayList<ADContact>();
        try {
            QueryBuilder<ADContact, String> patientBuilder = contactOpe
                    .queryBuilder();
            Where<ADContact, String> sqlWhere = patientBuilder.where();
            if (userId != null) {
                sqlWhere.eq("user_id", userId);
                sqlWhere.and();
                sqlWhere.eq("contactState", state);
                patients = patientBuilder.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patients;
    }

    /*
     * 将所有contact的user_id更新为新医生id
     */
    public void updateContactByDoctorId(String userId) {
        // The update builder has no where clause, so every contact row in the table gets this
        // user_id, whatever user it had before.
        UpdateBuilder<ADContact, String> update = contactOpe.updateBuilder();
        try {
            update.updateColumnValue("user_id", userId);
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取指定用户信息
     */
    public ADContact findById(String patientId) {
        ADContact patient = null;
        try {
            // queryForId returns null when no row has this id.
            patient = contactOpe.queryForId(patientId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patient;
    }

    /*
     * 根据聊天id，获取指定用户信息
     */
    public ADContact findByImId(String imId, String userId) {
        // An empty or null imId or userId returns null before any query runs.
        if (TextUtils.isEmpty(imId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        ADContact patient = null;
        QueryBuilder<ADContact, String> patientBuilder = contactOpe.queryBuilder();
        try {
            Where<ADContact, String> sqlWhere = patientBuilder.where();
            sqlWhere.eq("imId", imId);
            if (userId != null) {
                sqlWhere.and().eq("user_id", userId);
            }
            // When several contacts of one user share an imId, only the first row found is
            // returned.
            patient = sqlWhere.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patient;
    }

    /*
     * 根据contactId，获取指定用户信息
     */
    public ADContact findByContactId(String contactId) {
        ADContact patient = null;
        QueryBuilder<ADContact, String> patientBuilder = contactOpe
                .queryBuilder();
        try {
            Where<ADContact, String> sqlWhere = patientBuilder.where();
            // Matches contactId across all users, unlike findByContactIdUserId.
            sqlWhere.eq("contactId", contactId);
            patient = patientBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patient;
    }

    /**
     * Builds a subquery that selects contact_id from the link rows of groupId. The outer query
     * returns the contacts whose id is in that set, giving WHERE id IN (SELECT contact_id ...
     * WHERE group_id = ?).
     */
    public List<ADContact> findByGroupId(String groupId) {
        List<ADContact> patients = new ArrayList<ADContact>();
        QueryBuilder<ADContactGroup, Integer> groupBuilder = contactGroupOpe
                .queryBuilder();
        groupBuilder.selectColumns("contact_id");
        QueryBuilder<ADContact, String> patientBuilder = contactOpe
                .queryBuilder();

        try {
            Where<ADContactGroup, Integer> groupWhere = groupBuilder.where();
            groupWhere.eq("group_id", groupId);

            Where<ADContact, String> sqlWhere = patientBuilder
                    .where();
            sqlWhere.in("id", groupBuilder);

            patients = patientBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patients;
    }

    /* 
     * 根据分组id和用户id获取当前用户该分组下的联系人
     */
    public List<ADContact> findByGroupIdAndUserId(String groupId, String userId) {
        // Uses the same subquery as findByGroupId, narrowed to the contacts of userId.
        List<ADContact> patients = new ArrayList<ADContact>();
        QueryBuilder<ADContactGroup, Integer> groupBuilder = contactGroupOpe
                .queryBuilder();
        groupBuilder.selectColumns("contact_id");
        QueryBuilder<ADContact, String> patientBuilder = contactOpe
                .queryBuilder();

        try {
            Where<ADContactGroup, Integer> groupWhere = groupBuilder.where();
            groupWhere.eq("group_id", groupId);

            Where<ADContact, String> sqlWhere = patientBuilder
                    .where();
            sqlWhere.in("id", groupBuilder).and().eq("user_id", userId);

            patients = patientBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patients;
    }


    /*
     * 根据contactId和userId获取数据
     */
    public ADContact findByContactIdUserId(String contactId, String userId) {
        ADContact patient = null;
        QueryBuilder<ADContact, String> patientBuilder = contactOpe
                .queryBuilder();
        try {
            Where<ADContact, String> sqlWhere = patientBuilder.where();
            // This pair is the key that saveOrUpdate and update use to find a stored row to
            // overwrite.
            sqlWhere.eq("contactId", contactId).and().eq("user_id", userId);
            patient = patientBuilder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return patient;
    }

    //根据联系人userId和contactId删除某条数据
    public void deleteByContactIdUserId(String contactId, String userId) {
        // Does nothing when no row matches. Otherwise only the first matching row is deleted.
        ADContact contact = findByContactIdUserId(contactId, userId);
        if (contact != null) {
            delete(contact);
        }
    }
}
