/*
 * Shows the promoted apps as an auto-fitting grid of cells, each with an icon above a title, and
 * opens a tapped app's store page. The constructor sets up the layout and calls loadApps. loadApps
 * pairs the package and title string arrays by index into App objects and installs a new
 * ArrayAdapter, so each later call swaps in a fresh adapter. The view registers itself for taps,
 * and onItemClick starts the store intent before passing the app to the optional
 * CrossPromoteListener.
 */
package com.android.crosspromote.view.grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.crosspromote.model.App;
import com.torsanor.bodybuilding.R;

import org.library.common.bootstrap.CrossPromoteListener;

/**
 * A grid of the promoted apps, read from the app's resources: each cell shows the title and the
 * icon. Tapping one opens its store page and tells the listener.
 */
public class CrosspromoteGridView extends GridView implements AdapterView.OnItemClickListener {
    /**
     * Optional: it stays null until setCrossPromoteListener is called, and onItemClick skips the
     * callback while it is null.
     */
    private CrossPromoteListener listener;

    public CrosspromoteGridView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setNumColumns(AUTO_FIT);
        // The column width is 96 dp turned into pixels and truncated, e.g. 96 * 2.0 = 192 px on a
        // density-2 screen; AUTO_FIT then fits as many such columns as the width allows.
        setColumnWidth((int) (96 * getResources().getDisplayMetrics().density));
        setOnItemClickListener(this);
        // Items are loaded during construction, so the grid has content before any listener is set
        // or any refresh is asked for.
        loadApps();
    }

    public void setCrossPromoteListener(CrossPromoteListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the promoted apps again and shows them.
     */
    public void loadApps() {
        // The two arrays are matched by index, so titles[i] names packages[i]; the package array's
        // length sets the item count.
        String[] packages = getResources().getStringArray(R.array.crosspromote_packages);
        String[] titles = getResources().getStringArray(R.array.crosspromote_titles);
        App[] apps = new App[packages.length];
        for (int i = 0; i < apps.length; i++) {
            apps[i] = new App(packages[i]);
            apps[i].setTitle(titles[i]);
        }
        // Resource id 0 is never inflated, because getView is overridden and builds its own
        // TextView.
        setAdapter(new ArrayAdapter<App>(getContext(), 0, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The recycled view is reused when the grid passes one, since every cell here is a
                // TextView; otherwise a new one is made.
                TextView cell = convertView != null ? (TextView) convertView : new TextView(getContext());
                App app = getItem(position);
                // The app's own bitmap is used when it has one; otherwise the shape drawable
                // stands in as the icon.
                Drawable icon = app.getBitmap() != null
                        ? new BitmapDrawable(getResources(), app.getBitmap())
                        : getContext().getDrawable(R.drawable.shape);
                // Putting the drawable in the top slot places the icon above the title text.
                cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                cell.setGravity(Gravity.CENTER);
                cell.setText(app.getTitle());
                return cell;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        App app = (App) parent.getItemAtPosition(position);
        // The store page is started first, and the listener hears of the selection only after that
        // call returns.
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getStoreUrl())));
        if (listener != null) {
            listener.onAppSelected(app);
        }
    }
}
