/*
 * Stores User rows together with their linked ADAddress rows, and tracks which user logged in last
 * through the isLastLogin column. saveOrUpdate and update copy the stored address back when the
 * caller's User has none, while save writes only what it is given. updateLoginStatus,
 * lastLoginUser and logout act on isLastLogin across the whole table. Each method catches
 * SQLException and prints it.
 */
package com.obsarix.persistent.dao;

import android.content.Context;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADAddress;
import com.obsarix.persistent.po.User;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserDAO {
    private DatabaseHelper helper;
    private Dao<User,String> userOpe;
    private Dao<ADAddress,Integer> addressesOpe;

    public UserDAO(Context context){
        try {
            helper= DatabaseHelper.getHelper(context);
            userOpe=helper.getDao(User.class);
            addressesOpe=helper.getDao(ADAddress.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the user, then handles the address. A supplied address is linked and written, and
     * the user is written again to hold its id. When none is given, the address is copied from the
     * stored row with the same id (read before the first write clears it) and the user is written
     * again.
     */
    public void saveOrUpdate(User user){
        try {
            User stored=user.getAddress()==null?findByUserId(user.getId()):null;
            userOpe.createOrUpdate(user);
            ADAddress address=user.getAddress();
            if (address!=null){
                address.setUser(user);
                addressesOpe.createOrUpdate(address);
                userOpe.update(user);
            }else{
                User user1=stored;
                if (user1!=null){
                    user.setAddress(user1.getAddress());
                    userOpe.createOrUpdate(user);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the user, then links its address and creates or updates it; the user row is not
     * written again after the address.
     */
    public void save(User user) {
        try {
            userOpe.create(user);
            ADAddress address=user.getAddress();
            if (address!=null){
                address.setUser(user);
                addressesOpe.createOrUpdate(address);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The address is written first with update, which changes only an existing address row. With
     * no address, the stored address is copied in, so the final userOpe.update does not clear the
     * link.
     */
    public void update(User user) {
        try{
            ADAddress address=user.getAddress();
            if (address!=null){
                address.setUser(user);
                addressesOpe.update(address);
            }else{
                User user1=findByUserId(user.getId());
                if (user1!=null){
                    user.setAddress(user1.getAddress());

                }
            }

            userOpe.update(user);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void clear() {
        try {
            DeleteBuilder<User,String> builder=userOpe.deleteBuilder();
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(User user) {
        try {
            userOpe.delete(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public User findById(String userId) {
        User user=null;
        try {
            user=userOpe.queryForId(userId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  user;
    }

    public User findByUserName(String username){
        User user=null;
        QueryBuilder<User, String> builder = userOpe.queryBuilder();
        try {
            builder.where().eq("username", username);
            user = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Runs two updates on one builder. The first has no where clause and sets isLastLogin false on
     * every user; the where is added only after it, so the second sets true just on rows with that
     * username. If the where were added first, the false update would reach only that user.
     */
    public void updateLoginStatus(String username){
        UpdateBuilder<User,String> builder=userOpe.updateBuilder();
        try {
            builder.updateColumnValue("isLastLogin", false);
            builder.update();
            builder.where().eq("username", username);
            builder.updateColumnValue("isLastLogin", true);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first user with isLastLogin true, or null; after updateLoginStatus this is the
     * user named there.
     */
    public User lastLoginUser(){
        User user =null;
        QueryBuilder<User,String> builder =userOpe.queryBuilder();
        try {
            builder.where().eq("isLastLogin",true);
            user=builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * With no where clause, isLastLogin is cleared and sessionToken is set to an empty string on
     * every user row.
     */
    public void logout(User user){
        UpdateBuilder<User,String> builder=userOpe.updateBuilder();
        try {
            builder.updateColumnValue("isLastLogin",false);
            builder.updateColumnValue("sessionToken","");
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the id column and takes the first row, whereas findById looks up the primary key
     * directly.
     */
    public User findByUserId(String userId){
        User user =null;
        QueryBuilder<User,String> builder =userOpe.queryBuilder();
        try {
            builder.where().eq("id",userId);
            user=builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Returns every user when id is null; otherwise returns every user except the one with that
     * id.
     */
    public List<User> findAll(String id){
        List<User> list =new ArrayList<>();
        QueryBuilder<User,String> builder =userOpe.queryBuilder();
        try {
            if (id!=null){
                Where<User,String> where=builder.where();
                where.ne("id",id);
            }
            list =builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return  list;
    }
}
