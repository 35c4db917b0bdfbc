/*
 * Lets the user pick the screen-orientation lock for the browser windows and stores it in default
 * shared preferences under LockWindow. init binds the views and pre-checks the radio button
 * matching the saved value, defaulting to "2", before onCreate attaches the listeners. Choosing
 * any option writes "2", "1" or "0" and closes the screen at once, while quit closes it without
 * saving. The stored string is later parsed as an Android orientation constant: user, portrait and
 * landscape respectively.
 */
package cn.jalmetia.mbrowser.ui.activities.browser;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jalmetia.mbrowser.R;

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

        // init must run before the listeners are attached because the fields are null until then.
        // Because the saved button is checked inside init, no change listener fires for the
        // initial state.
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

                    // commit writes synchronously, so the choice is stored before the finish call
                    // below closes the screen.
                    PreferenceManager.getDefaultSharedPreferences(LockWindowActivity.this).edit().putString("LockWindow", "2").commit();
                }
                else if (checkedId == m_Radio2.getId())
                {
                    PreferenceManager.getDefaultSharedPreferences(LockWindowActivity.this).edit().putString("LockWindow", "1").commit();
                }
                else if (checkedId == m_Radio3.getId())
                {
                    PreferenceManager.getDefaultSharedPreferences(LockWindowActivity.this).edit().putString("LockWindow", "0").commit();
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

        // An unrecognised stored value leaves all three buttons unchecked.
        String flag = PreferenceManager.getDefaultSharedPreferences(this).getString("LockWindow", "2");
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
        // Analytics session tracking; this call is paired with MobclickAgent.onPause in onPause
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
