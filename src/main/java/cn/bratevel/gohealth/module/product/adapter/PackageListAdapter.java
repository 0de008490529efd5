package cn.bratevel.gohealth.module.product.adapter;

/**
 * The list of recommended packages. RecommendPackagesActivity keeps a field of this type, but its
 * loader is empty, so no list is ever built.
 */
public class PackageListAdapter {
}
