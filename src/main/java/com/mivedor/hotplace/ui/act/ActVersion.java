/*
 * Shows the installed version of the app and opens the app's own store page when the update button
 * is pressed. onCreate sets the layout, starts the app components if MyApp has not done so yet,
 * and fills the version texts and header 50 ms later through a main-thread Handler.
 */
package com.mivedor.hotplace.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;

import app.util.AppUtils;

public class ActVersion  extends MyActivity implements View.OnClickListener
{
    private MyApp app = null;

    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only btnUpdate is handled; clicks from any other view id do nothing.
            case R.id.btnUpdate:
                AppUtils.openOwnMarketPage(ActVersion.this);
                break;
        }

    }

    public void showVersionInfo()
    {

        try
        {
            TextView curver = (TextView) findViewById(R.id.tvCurVersion);
            TextView recver = (TextView) findViewById(R.id.tvRecVersion);

            // Both labels show the same installed versionName with a "v" prefix, for example
            // "v1.2.3". If the package lookup throws, the error is logged and the labels keep
            // their layout text, but the header setup below still runs.
            curver.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            recver.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        MyTopTitle mtt = (MyTopTitle) findViewById(R.id.header);
        mtt.setTitleName( getString(R.string.version_info) );
        mtt.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // view setting
        setContentView(R.layout.version_activity);

        // data load
        app = (MyApp) getApplication();
        // initComponents runs only when MyApp reports it is not yet initialized, so it is not
        // repeated when the activity is opened again.
        if (!app.initialized)
            app.initComponents(this);

        // set versions
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                showVersionInfo();
            }
        }, 50);
    }
}
