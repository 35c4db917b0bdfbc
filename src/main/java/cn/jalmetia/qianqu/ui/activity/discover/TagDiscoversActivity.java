/*
 * Shows one tag's page. The tag from the intent fills the title at once and is refetched in the
 * background; on success, a discovers fragment for the fresh tag fills fragment_content. Two
 * callbacks switch between the discovers and followers fragments, found by their "discovers" and
 * "followers" tags and kept by detach and attach rather than recreated. followsCount is the
 * follower total shared with the tag and both fragments, and a click on the error page reruns the
 * fetch.
 */
package cn.jalmetia.qianqu.ui.activity.discover;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.ui.components.SubscribeBaseTitle;
import cn.jalmetia.qianqu.ui.fragments.TagDiscoversFragment;
import cn.jalmetia.qianqu.ui.fragments.TagFollowersFragment;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

public class TagDiscoversActivity extends BaseActivity implements TagDiscoversFragment.OnFollowersLayoutClickListener,TagFollowersFragment.OnDiscoversLayoutClickListener,ErrorPage.OnErrorClickListener{
    private Tag tag;
    private QianquApi api;
    private SubscribeBaseTitle titleArea;
    FragmentManager fm;
    FragmentTransaction ft;
    private TagDiscoversFragment discoversFragment;
    private TagFollowersFragment followersFragment;
    private View pendingView;
    private ErrorPage errorLayout;
    private int followsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_discovers);
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        // May be null when there is no "tag" extra; then the title gets null and no fetch starts.
        tag = (Tag) getIntent().getSerializableExtra("tag");
        initView();
        doAsyncTaskMethod();
    }

    /**
     * With a null tag nothing runs, so neither the pending view nor the error page changes.
     */
    public void doAsyncTaskMethod(){
        api = getApplicationContext().getApi();
        if(tag != null){
            new GetTagInfo().execute(tag.getTagId());
        }
    }

    private void initView() {
        titleArea = (SubscribeBaseTitle)findViewById(R.id.subscribe_title_area);
        titleArea.setTag(tag);
        pendingView = findViewById(R.id.pending_view);
        errorLayout = (ErrorPage)findViewById(R.id.errorLayout);
        errorLayout.setmListener(this);
    }

    /**
     * Adds a new followers fragment the first time and reattaches the detached one later. It then
     * detaches discovers so only one list fills fragment_content.
     */
    @Override
    public void onFollowersClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag",tag);
        ft = fm.beginTransaction();
        followersFragment = (TagFollowersFragment)fm.findFragmentByTag("followers");
        discoversFragment = (TagDiscoversFragment)fm.findFragmentByTag("discovers");
        if(followersFragment == null){
            ft.add(R.id.fragment_content,TagFollowersFragment.newInstance(bundle),"followers");
        }else{
            ft.attach(followersFragment);
        }
        if(discoversFragment != null){
            ft.detach(discoversFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDiscoversClick() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag",tag);
        ft = fm.beginTransaction();
        followersFragment = (TagFollowersFragment)fm.findFragmentByTag("followers");
        discoversFragment = (TagDiscoversFragment)fm.findFragmentByTag("discovers");
        if(followersFragment != null){
            ft.detach(followersFragment);
        }
        if(discoversFragment == null){
            ft.add(R.id.fragment_content, TagDiscoversFragment.newInstance(bundle), "discovers");
        }else{
            ft.attach(discoversFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * true raises the count by one and false lowers it. With 10 followers, a true call writes 11
     * to the tag and to each fragment found by its tag; fragments not yet created are skipped. A
     * null argument throws NullPointerException on unboxing.
     */
    public void setFollowsCount(Boolean add){
        ft = fm.beginTransaction();
        followersFragment = (TagFollowersFragment)fm.findFragmentByTag("followers");
        discoversFragment = (TagDiscoversFragment)fm.findFragmentByTag("discovers");
        if(add){
            followsCount ++ ;
            tag.setUsersCount(followsCount);
            if(discoversFragment != null)
                discoversFragment.setFollowsCount(followsCount);
            if(followersFragment != null){
                followersFragment.setFollowsCount(followsCount);
            }
        }else{
            followsCount -- ;
            tag.setUsersCount(followsCount);
            if(discoversFragment != null)
                discoversFragment.setFollowsCount(followsCount);
            if(followersFragment != null){
                followersFragment.setFollowsCount(followsCount);
            }
        }
    }

    @Override
    public void Click() {
        doAsyncTaskMethod();
    }
    /**
     * onPreExecute shows the pending view and hides the error page, doInBackground loads the tag,
     * and onPostExecute shows the error page or installs the result.
     */
    class GetTagInfo extends AsyncTask<Integer, Void, Tag> {
        private Constants.Error responseError;
        private Tag resultTag = null;

        @Override
        protected void onPreExecute() {
            pendingView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Tag doInBackground(Integer... params) {
            try{
                // The id comes from the tag field, not from params. The field is then replaced, so
                // later fragment bundles carry the fresh tag.
                resultTag = api.tagOperations().getTagInfo(tag.getTagId());
                tag = resultTag;
            }catch (Exception e){
                e.printStackTrace();
                // Any failure leaves resultTag null, and onPostExecute checks this error first.
                responseError = Constants.Error.COMMON_ERROR;
            }
            return resultTag;
        }

        @Override
        protected void onPostExecute(Tag result) {
            pendingView.setVisibility(View.GONE);
            if(responseError != null){
                errorLayout.setVisibility(View.VISIBLE);
            }else if(result != null){
                // The fetched user count becomes the base that setFollowsCount moves up or down.
                followsCount = result.getUsersCount();
                titleArea.setTag(result);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag",result);
                try{
                    ft = ((BaseActivity)context).getSupportFragmentManager().beginTransaction();
                    // replace removes any fragment in fragment_content, a followers one included;
                    // a failure here is only logged.
                    ft.replace(R.id.fragment_content,TagDiscoversFragment.newInstance(bundle),"discovers");
                    ft.commitAllowingStateLoss();
                }catch (Exception e){
                    Lg.e(e);
                }
            }
            super.onPostExecute(result);
        }
    }
}
