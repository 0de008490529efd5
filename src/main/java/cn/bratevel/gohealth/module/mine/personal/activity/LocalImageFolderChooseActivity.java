/*
 * Lists the image folders found by the last scan, with an extra first row for all images, and
 * returns the tapped folder's name to the caller under LocalImageChooseActivity.EXTRA_FOLDER_NAME
 * with RESULT_OK. Both right title buttons finish with RESULT_CANCELED, which the caller treats as
 * closing itself too. Tapping the middle title scrolls back to the first row.
 */
package cn.bratevel.gohealth.module.mine.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.bratevel.gohealth.base.activity.BaseActivity;
import cn.bratevel.gohealth.manager.ImageSelector;
import cn.bratevel.gohealth.module.mine.personal.adapter.FolderChooseAdapter;
import cn.bratevel.gohealth.module.network.model.ImageBean;
import cn.bratevel.gohealth.module.network.model.ImageFolderBean;

import com.obsarix.android.abo.R;

import java.util.ArrayList;

public class LocalImageFolderChooseActivity extends BaseActivity {
    ListView listView;

    FolderChooseAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_image_folder_choose);

        setRightText(R.string.local_image_choose_cancel);
        setMiddleText(R.string.local_image_choose_gallery_title);

        setMiddleOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stays null when there were no images, so this guard also covers an
                // empty screen.
                if (listView != null && folderAdapter != null && !folderAdapter.isEmpty()) {
                    listView.setSelection(0);
                }
            }
        });

        // Both right-side buttons cancel the same way.
        setRightOnClick2(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                setResult(RESULT_CANCELED);
            }
        });

        setRightOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                setResult(RESULT_CANCELED);
            }
        });

        listView = (ListView) findViewById(R.id.list_content);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setDividerHeight(0);
        listView.setFadingEdgeLength(0);

        showFolders(listView);
    }

    protected void showFolders(ListView listView) {
        ArrayList<ImageFolderBean> folders = ImageSelector.getFolderDatas();
        // The copy lets the extra row be inserted without changing ImageSelector's own folder
        // list.
        ArrayList<ImageFolderBean> finalFolders = new ArrayList<>(folders);

        ArrayList<ImageBean> allImages = ImageSelector.getAllImageDatas();

        // With no images, no adapter or click listener is set and the list stays empty.
        if (allImages.size() < 1) {
            return;
        }

        // The extra row takes the same title string that LocalImageChooseActivity compares against
        // to show every image. Its count is the total and its cover is the first image; for
        // example, 3 folders holding 40 images give 4 rows, the first showing 40.
        ImageFolderBean folder = new ImageFolderBean();
        folder.setFolderName(getString(R.string.local_image_choose_title));
        folder.setImageCounts(allImages.size());
        folder.setTopImagePath(allImages.get(0).getImagePath());

        finalFolders.add(0, folder);

        folderAdapter = new FolderChooseAdapter(this, finalFolders);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes finalFolders, since the adapter was built over it, so row 0 is
                // the "all images" entry.
                ImageFolderBean bean = (ImageFolderBean) folderAdapter.getItem(position);
                String folder_name = bean.getFolderName();

                Intent data = new Intent();
                data.putExtra(LocalImageChooseActivity.EXTRA_FOLDER_NAME, folder_name);
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(R.anim.move_in_right, R.anim.move_out_left);
            }
        });
    }
}
