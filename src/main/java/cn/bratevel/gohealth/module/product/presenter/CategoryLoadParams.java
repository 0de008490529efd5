package cn.bratevel.gohealth.module.product.presenter;

/**
 * What ProductCategoryPresenter hands its parse task: the categories JSON and whether it came from
 * the cache (then it is not saved again).
 */
class CategoryLoadParams {
	boolean fromCache;
	String json;
}
