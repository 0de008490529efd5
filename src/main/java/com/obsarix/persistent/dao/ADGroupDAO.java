/*
 * Stores group rows through an ORMLite DAO keyed by a String id, and finds groups by owner, name
 * and type or by contact membership. For membership it reads the contact-group join table through
 * a second DAO, used only as a subquery of group_id values. Every SQLException is caught and
 * printed, so lookups fall back to null or an empty list and writes return without any signal.
 */
package com.obsarix.persistent.dao;

import android.content.Context;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADContactGroup;
import com.obsarix.persistent.po.ADGroup;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ADGroupDAO {

    private DatabaseHelper helper;
    private Dao<ADGroup, String> groupOpe;
    private Dao<ADContactGroup, Integer> contactGroupOpe;

    public ADGroupDAO(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            groupOpe = helper.getDao(ADGroup.class);
            contactGroupOpe = helper.getDao(ADContactGroup.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 保存或者更新
     */
    public void saveOrUpdate(ADGroup group) {
        try {
            // createOrUpdate inserts when no group has this id and updates that group otherwise.
            groupOpe.createOrUpdate(group);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 保存
     */
    public void save(ADGroup group) {
        try {
            groupOpe.create(group);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 清空所有分组
     */
    public void clear() {
        try {
            // Removes every group row. The link rows in the contact-group table are not touched
            // here.
            groupOpe.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 更新
     */
    public void update(ADGroup group) {
        try {
            groupOpe.update(group);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 删除
     */
    public void delete(ADGroup group) {
        try {
            // Only the group row is deleted. Its link rows stay, so groupsByContactId simply no
            // longer finds it.
            groupOpe.delete(group);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*
     * 查询所有分组
     */
    public List<ADGroup> findAll() {
        List<ADGroup> groups = new ArrayList<ADGroup>();
        try {
            groups = groupOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /*
     * 查询所有分组 通过userId和类型
     */
    public List<ADGroup> findAllByUserId(String userId, ADGroup.ADGroupType type) {
        // Example: findAllByUserId("u1", type) returns u1's groups whose groupType column equals
        // the given enum value. It gives an empty list when there are none.
        List<ADGroup> groups = new ArrayList<ADGroup>();
        try {
            Where<ADGroup, String> sqlWhere = groupOpe.queryBuilder().where();
            sqlWhere.eq("user_id", userId);
            sqlWhere.and();
            sqlWhere.eq("groupType", type);
            groups = sqlWhere.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /*
     * 根据分组名称查询分组 通过userId和类型
     */
    public ADGroup findAllByName(String userId, String groupName, ADGroup.ADGroupType type) {
        // Only the first match is returned when several groups of the same user and type share a
        // name. The result is null when none match.
        ADGroup group = null;
        try {
            Where<ADGroup, String> sqlWhere = groupOpe.queryBuilder().where();
            sqlWhere.eq("user_id", userId);
            sqlWhere.and();
            sqlWhere.eq("name", groupName);
            sqlWhere.and();
            sqlWhere.eq("groupType", type);
            group = sqlWhere.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group;
    }

    /*
     * 获取指定分组
     */
    public ADGroup findById(String groupId) {
        ADGroup group = null;
        try {
            group = groupOpe.queryForId(groupId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return group;
    }

    /*
     * 获取指定病人下的所有分组
     */
    public List<ADGroup> groupsByContactId(String contactId) {
        // The subquery selects group_id from the contact's link rows, and the outer query returns
        // the groups whose id is in that set. A contact in no group yields an empty list.
        List<ADGroup> groups = new ArrayList<ADGroup>();
        QueryBuilder<ADContactGroup, Integer> pgBuilder = contactGroupOpe.queryBuilder();
        pgBuilder.selectColumns("group_id");
        QueryBuilder<ADGroup, String> groupBuilder = groupOpe.queryBuilder();
        try {
            Where<ADContactGroup, Integer> sqlWhere = pgBuilder.where();
            sqlWhere.eq("contact_id", contactId);
            Where<ADGroup, String> sqlWhere2 = groupBuilder.where();
            sqlWhere2.in("id", pgBuilder);
            groups = groupBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }


    /*  
     * 获取指定病人下的所有分组并根据类型
     */
    public List<ADGroup> groupsByContactIdType(String contactId, ADGroup.ADGroupType type) {
        List<ADGroup> groups = new ArrayList<ADGroup>();
        QueryBuilder<ADContactGroup, Integer> pgBuilder = contactGroupOpe.queryBuilder();
        pgBuilder.selectColumns("group_id");
        QueryBuilder<ADGroup, String> groupBuilder = groupOpe.queryBuilder();
        try {
            Where<ADContactGroup, Integer> sqlWhere = pgBuilder.where();
            sqlWhere.eq("contact_id", contactId);
            Where<ADGroup, String> sqlWhere2 = groupBuilder.where();
            sqlWhere2.eq("groupType", type);
            // Uses the same membership subquery as groupsByContactId, with the groupType test
            // and-joined on the outer query.
            sqlWhere2.and().in("id", pgBuilder);
            groups = groupBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groups;
    }

}
