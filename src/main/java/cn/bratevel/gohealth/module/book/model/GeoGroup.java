package cn.bratevel.gohealth.module.book.model;

import com.obsarix.persistent.po.Geo;

import java.util.List;

/**
 * The cities under one index letter of the city picker.
 */
public class GeoGroup {
    public String title;
    public List<Geo> geos;

    public GeoGroup(String title, List<Geo> geos) {
        this.title = title;
        this.geos = geos;
    }
}
