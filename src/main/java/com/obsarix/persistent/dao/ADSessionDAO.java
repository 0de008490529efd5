/*
 * Stores and looks up ADSession rows through one ORMLite Dao keyed by an Integer id, with each
 * session tied to an owner by its user_id column. Lookups pair user_id with the peer's fromId or
 * with a fromName substring, and findListByPageNum pages a user's sessions newest first. Each
 * method catches SQLException and prints it, and returns its starting value on failure.
 */
package com.obsarix.persistent.dao;

import android.content.Context;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADSession;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ADSessionDAO {

    private DatabaseHelper helper;
    private Dao<ADSession,Integer> sessionOpe;
    /**
     * Page size for findListByPageNum: page n skips (n - 1) * 10 rows, so page 2 holds the 11th to
     * 20th newest sessions.
     */
    private static final long pageMaxCount=10;

    public ADSessionDAO(Context context){
        try {
            helper= DatabaseHelper.getHelper(context);
            sessionOpe=helper.getDao(ADSession.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the row or replaces the one with the same id, whereas save only inserts and update
     * only changes an existing row.
     */
    public void saveOrUpdate(ADSession session){
        try {
            sessionOpe.createOrUpdate(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(ADSession session){
        try {
            sessionOpe.create(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clear(){
        try {
            DeleteBuilder<ADSession,Integer> builder = sessionOpe.deleteBuilder();
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(ADSession session){
        try {
            sessionOpe.update(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(ADSession session){
        try {
            sessionOpe.delete(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the sessions of userId with peer fromId. The bare and() joins the two equality
     * tests, so both must hold.
     */
    public void delete(String userId,String fromId){
        try {
            DeleteBuilder<ADSession,Integer> builder = sessionOpe.deleteBuilder();
            Where<ADSession,Integer> where = builder.where();
            where.eq("user_id", userId);
            where.and();
            where.eq("fromId",fromId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ADSession> findListByPageNum(String userId,int pageNum ){
        List<ADSession> list=new ArrayList<>();
        QueryBuilder<ADSession,Integer> builder=sessionOpe.queryBuilder();
        try {
            builder.where().eq("user_id",userId);
            builder.limit(pageMaxCount);
            builder.offset((pageNum - 1) * pageMaxCount );
            builder.orderBy("times",false);
            list=builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first session that matches both fromId and user_id, or null when none exists.
     */
    public ADSession findByFromId(String userId,String fromID){
        ADSession session=null;
        QueryBuilder<ADSession,Integer> builder=sessionOpe.queryBuilder();
        try {
            Where<ADSession,Integer> where =builder.where();
            where.eq("fromId",fromID);
            where.and().eq("user_id",userId);
            session=builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return session;
    }

    /**
     * Returns the sessions of userId whose fromName contains username anywhere. The pattern is a
     * bound SelectArg, but a % or _ in username still matches as a wildcard, and a null username
     * makes the pattern %null%.
     */
    public List<ADSession> findByName(String username,String userId){
        List<ADSession> list = new ArrayList<>();
        try {
            QueryBuilder<ADSession,Integer> builder=sessionOpe.queryBuilder();
            Where<ADSession,Integer> where  = builder.where();
            where.eq("user_id",userId);
            where.and().like("fromName",new SelectArg("%"+username+"%"));
            list= builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ADSession findById(Integer id){
        ADSession session=null;
        try {
            session = sessionOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return session;
    }
}
