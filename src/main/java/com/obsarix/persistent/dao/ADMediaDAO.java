/*
 * Wraps one ORMLite DAO for media rows keyed by a String id, with plain create, update, delete,
 * clear and lookup calls. Each SQLException is caught and printed, so findAll returns an empty
 * list and findById returns null when the query fails.
 */
package com.obsarix.persistent.dao;

import android.content.Context;

import com.obsarix.persistent.DatabaseHelper;
import com.obsarix.persistent.po.ADMedia;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ADMediaDAO {

	private DatabaseHelper helper;
	private Dao<ADMedia, String> mediaOpe;

	public ADMediaDAO(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			mediaOpe = helper.getDao(ADMedia.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存或者更新
	 */
	public void saveOrUpdate(ADMedia media) {
		try {
			// createOrUpdate inserts when no row has the media's id and updates that row
			// otherwise.
			mediaOpe.createOrUpdate(media);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 保存
	 */
	public void save(ADMedia media) {
		try {
			mediaOpe.create(media);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 清空所有多媒体
	 */
	public void clear() {
		try {
			// A delete builder with no where clause removes every media row.
			mediaOpe.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 更新
	 */
	public void update(ADMedia media) {
		try {
			mediaOpe.update(media);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除
	 */
	public void delete(ADMedia media) {
		try {
			mediaOpe.delete(media);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 查询所有多媒体
	 */
	public List<ADMedia> findAll() {
		List<ADMedia> medias = new ArrayList<ADMedia>();
		try {
			medias = mediaOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return medias;
	}

	/*
	 * 获取指定多媒体信息
	 */
	public ADMedia findById(String id) {
		ADMedia media = null;
		try {
			media = mediaOpe.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return media;
	}
}
