/*
 * Reads and writes the join rows that link a contact to a group, through one ORMLite DAO keyed by
 * an Integer id. Rows are matched on the group_id and contact_id columns, with group ids passed as
 * strings and contact ids as ints. Every method catches and prints SQLException, so a failed query
 * yields null or an empty list and a failed write returns without any signal.
 */
package com.obsarix.persistent.dao;

import android.content.Context;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADContactGroup;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ADContactGroupDAO {

	private DatabaseHelper helper;
	private Dao<ADContactGroup, Integer> patientGroupOpe;

	public ADContactGroupDAO(Context context) {

		try {
			helper = DatabaseHelper.getHelper(context);
			patientGroupOpe = helper.getDao(ADContactGroup.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/*
	 * 保存或者更新
	 */
	public void saveOrUpdate(ADContactGroup patientGroup) {
		try {
			// createOrUpdate inserts the link when no row has its id and updates that row
			// otherwise.
			patientGroupOpe.createOrUpdate(patientGroup);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存
	 */
	public void save(ADContactGroup patientGroup) {
		try {
			patientGroupOpe.create(patientGroup);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 清空所有分组成员关系
	 */
	public void clear() {
		try {
			// With no where clause every link row is removed. The groups and contacts themselves
			// stay.
			patientGroupOpe.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新
	 */
	public void update(ADContactGroup patientGroup) {
		try {
			patientGroupOpe.update(patientGroup);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除
	 */
	public void delete(ADContactGroup patientGroup) {
		try {
			patientGroupOpe.delete(patientGroup);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有分组
	 */
	public List<ADContactGroup> findAll() {
		List<ADContactGroup> patientGroups = new ArrayList<ADContactGroup>();
		try {
			patientGroups = patientGroupOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return patientGroups;
	}

	/*
	 * 删除所有属于分组ID的病人信息
	 */
	public void deleteAllByGroupId(String groupId) {
		try {
			DeleteBuilder<ADContactGroup, Integer> pgDeleteBuilder = patientGroupOpe
					.deleteBuilder();
			Where<ADContactGroup, Integer> sqlWhere = pgDeleteBuilder.where();
			// Removes every membership of one group and leaves the contact and group rows in
			// place.
			sqlWhere.eq("group_id", groupId);
			pgDeleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除所有ContactId信息
	 */
	public void deleteAllByContactId(int contactId) {
		try {
			DeleteBuilder<ADContactGroup, Integer> pgDeleteBuilder = patientGroupOpe
					.deleteBuilder();
			Where<ADContactGroup, Integer> sqlWhere = pgDeleteBuilder.where();
			// Removes the contact from every group it belongs to.
			sqlWhere.eq("contact_id", contactId);
			pgDeleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	

	/*
	 * 获取分组下所有病人信息
	 */
	public List<ADContactGroup> findByGroupId(String groupId) {
		List<ADContactGroup> patientGroups = new ArrayList<ADContactGroup>();
		try {
			QueryBuilder<ADContactGroup, Integer> pgBuilder = patientGroupOpe
					.queryBuilder();
			Where<ADContactGroup, Integer> sqlWhere = pgBuilder.where();
			sqlWhere.eq("group_id", groupId);
			patientGroups = pgBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return patientGroups;
	}
	
	/*
	 * 获取分组下指定病人信息
	 */
	public ADContactGroup findByGroupIdContactId(String groupId,int contactId) {
		// Returns the first link for this group and contact, or null when the contact is not in
		// the group.
		ADContactGroup patientGroups = null;
		try {
			QueryBuilder<ADContactGroup, Integer> pgBuilder = patientGroupOpe
					.queryBuilder();
			Where<ADContactGroup, Integer> sqlWhere = pgBuilder.where();
			sqlWhere.eq("group_id", groupId);
			sqlWhere.and().eq("contact_id", contactId);
			patientGroups = pgBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return patientGroups;
	}

	/*
	 * 获取contactId下的所有分组
	 */
	public List<ADContactGroup> findByContactId(int contactId) {
		List<ADContactGroup> patientGroups = new ArrayList<ADContactGroup>();
		try {
			QueryBuilder<ADContactGroup, Integer> pgBuilder = patientGroupOpe
					.queryBuilder();
			Where<ADContactGroup, Integer> sqlWhere = pgBuilder.where();			
			sqlWhere.eq("contact_id", contactId);
			patientGroups = pgBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return patientGroups;
	}
	
	/**
	 * Looks up one link row by its own Integer id, not by its group or contact.
	 */
	public ADContactGroup findById(Integer id) {
		ADContactGroup patientGroup = null;
		try {
			patientGroup = patientGroupOpe.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return patientGroup;
	}

	/*
	 * 删除分组成员
	 */
	public void deleteGroupMember(String groupId, Integer contactId) {
		try {
			DeleteBuilder<ADContactGroup, Integer> pgDeleteBuilder = patientGroupOpe
					.deleteBuilder();
			Where<ADContactGroup, Integer> sqlWhere = pgDeleteBuilder.where();
			sqlWhere.eq("group_id", groupId);
			// The two conditions are joined with and, so only this group's link for the contact is
			// deleted. The contact's other memberships stay.
			sqlWhere.and().eq("contact_id", contactId);
			pgDeleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
