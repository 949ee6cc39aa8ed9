package com.jalvilix.androidsdk.adobepass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.util.ArrayList;

/**
 * Lists the TV providers (extra "mvpd_bundled_data", key "mvpds") and hands the one picked to
 * AdobePassManager; leaving without a pick cancels the selection.
 */
public class MvpdPickerActivity extends Activity {
    private boolean picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getBundleExtra("mvpd_bundled_data");
        ArrayList<String> ids = data == null ? null : data.getStringArrayList("mvpds");
        final ArrayList<String> mvpds = ids == null ? new ArrayList<String>() : ids;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mvpds));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                picked = true;
                select(new Mvpd(mvpds.get(position)));
                finish();
            }
        });
        setContentView(list);
    }

    @Override
    protected void onDestroy() {
        if (!picked && isFinishing()) select(null);
        super.onDestroy();
    }

    private static void select(Mvpd mvpd) {
        AdobePassManager manager = AdobePassManager.getInstance();
        if (manager != null) manager.selectMvpd(mvpd);
    }
}
