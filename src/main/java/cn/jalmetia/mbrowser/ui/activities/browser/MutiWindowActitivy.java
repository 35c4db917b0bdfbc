/*
 * Shows the open browser windows as a gallery built from the controller's web view list, and lets
 * the user switch, add or leave. The title bar is removed and the orientation is set from the
 * LockWindow preference before the layout is inflated. Tapping item 0 goes home; any other item
 * makes the running MainActivity show that position and returns to the browser. Add opens the URL
 * search activity in mutiwindow mode. Cancel and the back key both go through navToWhere.
 */
package cn.jalmetia.mbrowser.ui.activities.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.mbrowser.MbrowserApplication;
import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.model.adapters.MutiWindowImageAdapter;
import cn.jalmetia.mbrowser.ui.components.GalleryFlow;

public class MutiWindowActitivy extends BaseActivity
{

    private TextView cancel;
    private ImageView mutil_toolbar_add;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置本窗口的显示模式
        setWindowOrientation();

        setContentView(R.layout.muti_window_gallery);

        mutil_toolbar_add = (ImageView) findViewById(R.id.mutil_toolbar_add);
        cancel = (TextView) findViewById(R.id.cancel);
        // 设置图片的
        MutiWindowImageAdapter adapter = new MutiWindowImageAdapter(MutiWindowActitivy.this, Controller.getInstance().getWebViewList());
        GalleryFlow galleryFlow = (GalleryFlow) findViewById(R.id.Gallery01);
        galleryFlow.setAdapter(adapter);
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
            {

                // Position 0 is the home entry rather than a window. Other positions go unchanged
                // to MainActivity.refresh, so tapping item 3 calls refresh(3).
                if (position == 0)
                {
                    goHome(false);
                }
                else
                {

                    refreshMuti(position);
                    Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.MainActivity");
                    intent.putExtra("form", "MutiWindow");
                    goBrowser(false, intent);
                }
                // This runs in both branches, so the gallery does not stay on the back stack after
                // a choice.
                finish();
            }
        });
        mutil_toolbar_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                Intent intent = new Intent("cn.jalmetia.mbrowser.ui.activities.urlsearchactivity");
                String searchType = "mutiwindow";
                Bundle bundle = new Bundle();
                bundle.putString("searchType", searchType);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                navToWhere();
            }
        });

    }

    private void refreshMuti(final int position)
    {
        // Gets the live MainActivity through the application's activity manager, so this requires
        // that activity to be registered there.
        MbrowserApplication application = (MbrowserApplication) getApplication();
        MainActivity mainActivity = (MainActivity) application.getActivityManager().getActivity(MainActivity.class);
        mainActivity.refresh(position);
    }

    private void navToWhere()
    {
        // Only a "from" extra equal to "home" goes home. A missing extra or any other value
        // refreshes MainActivity to the inherited mViewFlipper's displayed child and closes this
        // screen.
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("home"))
        {
            goHome(false);
        }
        else
        {
            // 显示当前正在展示的窗口
            refreshMuti(mViewFlipper.getDisplayedChild());
            finish();
        }
    }

    private void setWindowOrientation()
    {
        // The stored text "2", "1" or "0" becomes the Android constant for user, portrait or
        // landscape; a non-numeric value makes parseInt throw.
        int orientation = Integer.parseInt(Controller.getInstance().getPreferences().getString("LockWindow", "2"));

        setRequestedOrientation(orientation);
    }

    @Override
    public void init()
    {
    }

    @Override
    public void refresh(final Object... param)
    {
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        boolean handled = false;
        // Back is routed through navToWhere, like cancel, instead of just closing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            navToWhere();
            handled = true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
