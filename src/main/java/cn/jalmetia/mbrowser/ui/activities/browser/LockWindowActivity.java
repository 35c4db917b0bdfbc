package cn.jalmetia.mbrowser.ui.activities.browser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.controllers.Controller;
import cn.jalmetia.mbrowser.utils.ApplicationUtils;

import com.umeng.analytics.MobclickAgent;

public class LockWindowActivity extends Activity
{

    Button quit;

    RadioGroup m_RadioGroup;
    RadioButton m_Radio1, m_Radio2, m_Radio3;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lockwindow_activity);

        init();

        quit.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View arg0)
            {
                finish();
            }
        });

        m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId)
            {
                if (checkedId == m_Radio1.getId())
                {

                    ApplicationUtils.setSharedPreference(LockWindowActivity.this, "LockWindow", "2");
                }
                else if (checkedId == m_Radio2.getId())
                {
                    ApplicationUtils.setSharedPreference(LockWindowActivity.this, "LockWindow", "1");
                }
                else if (checkedId == m_Radio3.getId())
                {
                    ApplicationUtils.setSharedPreference(LockWindowActivity.this, "LockWindow", "0");
                }

                finish();

            }
        });

    }

    private void init()
    {

        quit = (Button) findViewById(R.id.quit);

        m_RadioGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
        m_Radio1 = (RadioButton) findViewById(R.id.RadioButton1);
        m_Radio2 = (RadioButton) findViewById(R.id.RadioButton2);
        m_Radio3 = (RadioButton) findViewById(R.id.RadioButton3);

        String flag = Controller.getInstance().getPreferences().getString("LockWindow", "2");
        if ("2".equals(flag))
        {
            m_Radio1.setChecked(true);
        }
        else if ("1".equals(flag))
        {
            m_Radio2.setChecked(true);
        }
        else if ("0".equals(flag))
        {
            m_Radio3.setChecked(true);
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
