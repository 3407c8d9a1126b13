/*
 * onCreate walks the installed packages once and fills the static applist and a list of labels
 * side by side in the same order. Because of that, a clicked row's position is also the index of
 * its entry in applist, and that index travels to ShortcutGestureActivity as the "pos" extra.
 * applist is rebuilt on every onCreate, so anyone reading it sees the list from the latest
 * creation.
 */
package com.ixvotec.lockscreen;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps that can be launched. Picking one opens ShortcutGestureActivity with
 * its index in applist.
 */
public class AllAppsActivity extends ListActivity {

    /**
     * Public and static so another activity can reach the picked entry by index alone. It stays
     * null until the first onCreate runs.
     */
    public static List<ApplicationInfo> applist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager packageManager = getPackageManager();
        applist = new ArrayList<ApplicationInfo>();
        List<CharSequence> names = new ArrayList<CharSequence>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            // Packages without a launch intent get neither a row nor an entry, which keeps row
            // positions and applist indexes aligned.
            if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                applist.add(info);
                names.add(info.loadLabel(packageManager));
            }
        }
        setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ShortcutGestureActivity.class);
        // The position works as an applist index only because both lists were filled in the same
        // loop.
        intent.putExtra("pos", position);
        startActivity(intent);
    }
}
