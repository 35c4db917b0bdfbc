/*
 * Hosts the main screen: a title bar, plus a child container home_main_content for the content.
 * The left button toggles the SlidingMenu given to newInstance and shows the saved user photo when
 * a token exists. The right button opens or returns to the browser. onActivityCreated puts a
 * ChannelFragment in the container, and switchTag replaces it with a TagDiscoverListFragment for a
 * chosen tag. The menu is kept in a static field shared by every instance, so newInstance must be
 * called before a button or child fragment uses it.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.animation.ActivitySwitcher;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.browser.BrowserHomeActivity;
import cn.jalmetia.qianqu.ui.activity.discover.NewDiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.TitleButtonView;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.ImageUtils;
import cn.jalmetia.qianqu.utils.PrefHelper;

import com.slidingmenu.lib.SlidingMenu;

public class HomeFragment extends Fragment {
    private View v;
    /**
     * Static, so the most recent newInstance call decides which menu every instance toggles.
     */
    private static SlidingMenu menu;

    public static final HomeFragment newInstance(SlidingMenu menu) {
        HomeFragment fragment = new HomeFragment();
        HomeFragment.menu = menu;
        return fragment;
    }

    TitleButtonView leftBtn;
    TitleButtonView rightBtn;

    ImageView titleView;
    private ChannelFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance is retained across configuration changes, but onCreateView still runs again
        // and reassigns the view fields below.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        ((RelativeLayout) v.findViewById(R.id.my_title)).setBackgroundResource(R.color.title_red);
        titleView = (ImageView) v.findViewById(R.id.base_title_tv);

        titleView.setImageResource(R.drawable.title_bar_logo);

        leftBtn = (TitleButtonView) v.findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.home_left_ren);
        String token=PrefHelper.getToken(getActivity());
        // The photo replaces the default icon only when the token is non-null and non-empty and
        // the saved file decodes; a missing file makes decodeFile return null and the default
        // stays.
        if(token!=null&&!token.equals("")){
        	 Bitmap bitmap= BitmapFactory.decodeFile(Constants.SAVEPHOTOPAHT);
             if(bitmap!=null){
            	 leftBtn.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
             }
        }
       
        
        
        rightBtn = (TitleButtonView) v.findViewById(R.id.rightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.ab_browser);

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the sliding menu when closed and closes it when open.
                menu.toggle();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chooses between starting the browser activity and finishing this screen to go
                // back to the one beneath it; both paths use the same slide transition.
                if (Constants.QIANQU_APPTYPE) {
                    Intent intent = new Intent(getActivity().getApplicationContext(),
                            BrowserHomeActivity.class);
                    // The component class is explicit, so the "home" type does not change which
                    // activity starts.
                    intent.setType("home");
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);

                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
                }

            }
        });

        return v;
    }

    /**
     * @category 启动带动画的 Activity
     */
    private void animatedStartActivity() {
        // Runs a 3D rotation on the host's container view and starts the browser activity only
        // once the animation reports it has finished.
        final Intent intent = new Intent(getActivity().getApplicationContext(),
                BrowserHomeActivity.class);
        intent.putExtra("content", "http://portal.example/nav/index.html");
        intent.putExtra("flip", true);
        intent.putExtra("fromDegree", 0);
        intent.putExtra("toDegree", 90);
        // NO_ANIMATION suppresses the system transition, leaving the 3D rotation as the only
        // visible change.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        ActivitySwitcher
                .apply3DRotation(
                        intent.getFloatExtra("fromDegree", 0),
                        intent.getFloatExtra("toDegree", 90),
                        true,
                        getActivity().findViewById(R.id.container),
                        getActivity().getWindowManager(),
                        new ActivitySwitcher.AnimationFinishedListener() {
                            @Override
                            public void onAnimationFinished() {
                                // Starting and then finishing inside the callback swaps the host
                                // for the browser only after the rotation ends.
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager ties the content fragment to this fragment, so replacements here
        // affect only home_main_content inside it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The channel list gets the same static menu the title button toggles.
        currentFragment = ChannelFragment.newInstance(menu);
        ft.replace(R.id.home_main_content, currentFragment);
        ft.commit();

    }

    /** 切换到侧边菜单选中的兴趣标签，toggle为true时收起菜单 */
    public void switchTag(UserTag userTag, boolean toggle) {
        // Replacing drops whatever child is showing; currentFragment still refers to the
        // ChannelFragment set in onActivityCreated.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.home_main_content, TagDiscoverListFragment.newInstance(userTag)).commit();
        // Passing false lets a caller switch tags without closing the menu.
        if (toggle) {
            menu.toggle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its codes, refreshes the photo, so a login or logout done in
        // another screen shows up here.
        setUserPhoto();
    }
    public void setUserPhoto(){
        String token=PrefHelper.getToken(getActivity());
        // Unlike onCreateView, a missing or empty token resets the icon to the default, so the
        // placeholder comes back after logout; with a token but no decodable file, the current
        // image stays.
        if(token!=null&&!token.equals("")){
        	 Bitmap bitmap= BitmapFactory.decodeFile(Constants.SAVEPHOTOPAHT);
             if(bitmap!=null){
            	 leftBtn.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
             }
        }else{
        	leftBtn.setImageResource(R.drawable.home_left_ren);
        }
    }

}
