/*
 * Serializable holder for the health feed answer: the top advertisements and the article list.
 */
package cn.bratevel.gohealth.module.network.model.responese;

import cn.bratevel.gohealth.module.network.model.AdItem;
import cn.bratevel.gohealth.module.network.model.Article;
import java.io.Serializable;
import java.util.List;

/**
 * The health feed: top advertisements and articles.
 */
public class Information implements Serializable {
	private static final long serialVersionUID = 692735494466284934L;
	/**
	 * Both lists are null until set, so iterating either one before it is set throws
	 * NullPointerException.
	 */
	private List<AdItem> topAd;
	private List<Article> articles;

	public List<AdItem> getTopAd() {
		return topAd;
	}

	public void setTopAd(List<AdItem> topAd) {
		this.topAd = topAd;
	}

	public List<Article> getArticles() {
		return articles;
	}

	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
}
