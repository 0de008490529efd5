package com.obsarix.persistent.dao;

import android.content.Context;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.Geo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for provinces, cities and districts. A city is a geo whose parent is a province,
 * that is a geo without parent. State 1 marks an open service area. SQLExceptions are printed
 * and swallowed.
 */
public class GeoDAO {
    private static final int STATE_OPEN_SERVICE = 1;

    private DatabaseHelper helper;
    private Dao<Geo, Integer> geoOpe;

    public GeoDAO(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            geoOpe = helper.getDao(Geo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all geos in one transaction. Parents must be set on the children by the caller.
     */
    public void saveOrUpdate(final List<Geo> geos) {
        try {
            geoOpe.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (Geo geo : geos) {
                        geoOpe.createOrUpdate(geo);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Geo findById(int id) {
        Geo geo = null;
        try {
            geo = geoOpe.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return geo;
    }

    /**
     * A null parentId lists the provinces.
     */
    public List<Geo> findByParentId(Integer parentId) {
        List<Geo> list = new ArrayList<>();
        QueryBuilder<Geo, Integer> builder = geoOpe.queryBuilder();
        try {
            whereParent(builder.where(), parentId);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Exact name under the given parent; a null parentId searches the provinces. Returns the first
     * match or null.
     */
    public Geo findByName(Integer parentId, String name) {
        return findByName(parentId, name, false);
    }

    /**
     * Same as findByName, limited to open service areas.
     */
    public Geo findByNameWithOpenService(Integer parentId, String name) {
        return findByName(parentId, name, true);
    }

    private Geo findByName(Integer parentId, String name, boolean openService) {
        Geo geo = null;
        // A null name matches no row. Android refuses null bind values.
        if (name == null) {
            return geo;
        }
        QueryBuilder<Geo, Integer> builder = geoOpe.queryBuilder();
        try {
            Where<Geo, Integer> where = builder.where();
            whereParent(where, parentId);
            where.and().eq("name", new SelectArg(name));
            if (openService) {
                where.and().eq("state", STATE_OPEN_SERVICE);
            }
            geo = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return geo;
    }

    /**
     * The first city with exactly this name, or null.
     */
    public Geo findByCityName(String name) {
        List<Geo> list = findByCityName(name, false);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Cities with this name, or with names containing it when fuzzy is true.
     */
    public List<Geo> findByCityName(String name, boolean fuzzy) {
        return findCities(name, fuzzy, false);
    }

    /**
     * Open service cities of open service provinces whose names contain key.
     */
    public List<Geo> findOpenServiceCity(String key) {
        return findCities(key, true, true);
    }

    private List<Geo> findCities(String name, boolean fuzzy, boolean openService) {
        List<Geo> list = new ArrayList<>();
        if (name == null) {
            return list;
        }
        QueryBuilder<Geo, Integer> provinces = geoOpe.queryBuilder();
        provinces.selectColumns("id");
        QueryBuilder<Geo, Integer> builder = geoOpe.queryBuilder();
        try {
            Where<Geo, Integer> provinceWhere = provinces.where();
            provinceWhere.isNull("parent_id");
            if (openService) {
                provinceWhere.and().eq("state", STATE_OPEN_SERVICE);
            }
            Where<Geo, Integer> where = builder.where();
            where.in("parent_id", provinces);
            if (fuzzy) {
                where.and().like("name", new SelectArg("%" + name + "%"));
            } else {
                where.and().eq("name", new SelectArg(name));
            }
            if (openService) {
                where.and().eq("state", STATE_OPEN_SERVICE);
            }
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void whereParent(Where<Geo, Integer> where, Integer parentId) throws SQLException {
        if (parentId == null) {
            where.isNull("parent_id");
        } else {
            where.eq("parent_id", new SelectArg(parentId));
        }
    }
}
