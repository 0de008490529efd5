package cn.bratevel.gohealth.module.mine.tester.presenter;

import cn.bratevel.gohealth.module.network.model.Tester;

import java.util.List;

/**
 * The user's saved testers on the server, cached like FavoriteTesterManager caches them.
 */
public interface FavoriteTestersPresenter {

    void loadListData();

    /**
     * The live list the last load filled; never null.
     */
    List<Tester> getTesterList();

    void addTester(Tester tester);

    void updateTester(Tester tester);

    void deleteTester(Tester tester);
}
