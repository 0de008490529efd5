/*
 * Handles the "more" tap on the floating section header. It maps the list position it was created
 * with to the package row of that section, then opens the product list for that package with the
 * fragment's tab items.
 */
package cn.bratevel.gohealth.v2;

import android.view.View;

import cn.bratevel.gohealth.manager.Navigator;
import cn.bratevel.gohealth.data.ProductionPackage;

class HeaderMoreClickListener implements View.OnClickListener {
    private final int position;
    final HeaderScrollListener parent;

    HeaderMoreClickListener(HeaderScrollListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (parent.fragment.listAdapter != null && parent.fragment.listAdapter.getBeans() != null) {
            // With bean index b = position - header count, trueP ends as b+1 for a title row (even
            // b) and b for a package row (odd b). For example, with 2 headers, position 4 gives 3,
            // and position 5 gives 4-1 = 3.
            int trueP = position - parent.fragment.listView.getHeaderViewsCount() + 1;
            if (trueP % 2 == 0) {
                trueP -= 1;
            }
            ProductionPackage tempPP = parent.fragment.listAdapter.getBeans().get(trueP);
            if (tempPP != null) {
                Navigator.toProductListActivity(parent.fragment.getActivity(), parent.fragment.tabItems, tempPP.getId());
            }
        }
    }
};
