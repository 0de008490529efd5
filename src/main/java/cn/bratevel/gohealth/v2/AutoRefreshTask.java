/*
 * Runnable that triggers the fragment list's auto refresh, reading listView only at the moment it
 * runs.
 */
package cn.bratevel.gohealth.v2;

class AutoRefreshTask implements Runnable {
    final MainFragment fragment;

    AutoRefreshTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.autoRefresh();
    }
}
