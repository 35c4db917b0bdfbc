/*
 * Shows one user's list of discoveries, either the recommended ones or the favorites, chosen by
 * the "discover_type" argument. After the views are inflated, onActivityCreated parses that
 * argument into type, configures the empty page and starts GetDiscoversTask. The task hides the
 * error and empty pages, shows the pending view, loads in the background by type, and then on the
 * UI thread either builds the list adapter or reveals the matching empty or error page. The
 * responseError field carries the outcome from the background step to the result step, so it is
 * cleared before each run. Clicking the error page reruns the same task.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.api.exceptions.EmptyDataException;
import cn.jalmetia.qianqu.api.json.mixins.DiscoverList;
import cn.jalmetia.qianqu.api.operations.QianquApi;
import cn.jalmetia.qianqu.models.adapters.pager.MyDiscoverListPager;
import cn.jalmetia.qianqu.ui.activity.BaseActivity;
import cn.jalmetia.qianqu.ui.activity.discover.DiscoverHomeActivity;
import cn.jalmetia.qianqu.ui.components.EmptyDatePage;
import cn.jalmetia.qianqu.ui.components.ErrorPage;
import cn.jalmetia.qianqu.utils.Constants;
import cn.jalmetia.qianqu.utils.Lg;

public class UserDiscoversFragment extends Fragment implements ErrorPage.OnErrorClickListener {

    private ListView discoverListView;
    private View pendingView;
    private ErrorPage errorLayout;
    private EmptyDatePage noDataLayout;

    private Bundle bundle;

    /**
     * Set by doInBackground and read in onPostExecute; null means the load raised no exception.
     */
    public Constants.Error responseError; //错误标识

    private QianquApi api;

    /**
     * Decides both which API call GetDiscoversTask makes and which empty-page variant is shown.
     */
    private Constants.DiscoverType type; //什么类型的发现列表

    private MyDiscoverListPager pager;

    /**
     * Count from the last successful load, passed to the hosting activity's setTitle.
     */
    private Integer total;

    //*******************************  监听    ********************************

    public interface SetTitleListener {
        public void setTitle();
    }

    //*******************************  关键方法    ********************************

    public static UserDiscoversFragment newInstance(Bundle args) {
        // The caller's bundle must hold a "discover_type" string naming a Constants.DiscoverType
        // constant, because onActivityCreated parses it with valueOf.
        final UserDiscoversFragment fragment = new UserDiscoversFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //获取自己的 Activity
    private DiscoverHomeActivity getDiscoverHomeActivity() {
        return (DiscoverHomeActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API client comes from the hosting BaseActivity's application context, so the
        // fragment must be attached to a BaseActivity.
        api = ((BaseActivity) getActivity()).getApplicationContext().getApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Lg.i("on UserDiscoversFragment createview");
        View v = inflater.inflate(R.layout.fragment_user_discover_list, container, false);
        errorLayout = (ErrorPage) v.findViewById(R.id.errorLayout);
        errorLayout.setmListener(this);
        noDataLayout = (EmptyDatePage) v.findViewById(R.id.noDataLayout);
        pendingView = v.findViewById(R.id.pending_view);
        discoverListView = (ListView) v.findViewById(R.id.discover_list);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lg.i("on UserDiscoversFragment activity created");
        // valueOf throws IllegalArgumentException for a name that matches no constant, and
        // NullPointerException when the argument is missing.
        type = Constants.DiscoverType.valueOf(getArguments().getString("discover_type"));
        bundle = new Bundle();
        // Maps the list type onto the empty-page kind; for example, USER_FAVORITE gives
        // EMPTY_TYPE.FAVORITE. Other types leave the bundle empty.
        switch (type) {
            case USER_RECOMMAND:
                bundle.putSerializable("type", Constants.EMPTY_TYPE.RECOMMAND);
                break;
            case USER_FAVORITE:
                bundle.putSerializable("type", Constants.EMPTY_TYPE.FAVORITE);
                break;
            default:
                break;
        }
        noDataLayout.setEmptyCode(bundle);
        // The load starts here rather than in onCreate because the task's onPreExecute needs the
        // views found in onCreateView.
        new GetDiscoversTask().execute();
    }

    //分配数据
    public void initData(DiscoverList discoverList) {
        // Each call replaces the adapter with a new pager over the fresh list, so a retry does not
        // add to the old rows.
        pager = new MyDiscoverListPager(getActivity(), discoverList, type);
        discoverListView.setAdapter(pager);
    }

    //*******************************  监听回调等    ********************************

    //当错误页面被点击时
    public void Click() {
        // Retries the whole load; the task's onPreExecute hides this error page again.
        new GetDiscoversTask().execute();
    }

    class GetDiscoversTask extends AsyncTask<String, Void, DiscoverList> {
        @Override
        protected void onPreExecute() {
            errorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
            // Cleared before the background step so that an earlier failure does not hide the new
            // result.
            responseError = null;
            super.onPreExecute();
        }

        @Override
        protected DiscoverList doInBackground(String... params) {
            DiscoverList discoverList = null;
            try {
                // A type other than the two handled leaves discoverList null with no error, and
                // onPostExecute then shows the generic error page.
                switch (type) {
                    case USER_RECOMMAND:
                        discoverList = api.discoverOperations().getUserDiscovers(0l);
                        break;
                    case USER_FAVORITE:
                        discoverList = api.discoverOperations().getUserFavorites();
                        break;
                    default:
                        break;
                }
            } catch (EmptyDataException exp) {
                Lg.e(exp);
                responseError = Constants.Error.EMPTY_DATA;
            } catch (Exception exp) {
                Lg.e(exp);
                responseError = Constants.Error.COMMON_ERROR;
            }
            return discoverList;
        }

        @Override
        protected void onPostExecute(DiscoverList discoverList) {
            super.onPostExecute(discoverList);
            pendingView.setVisibility(View.GONE);
            if (responseError == null) {
                if (discoverList != null) {
                    // The total count is narrowed with an int cast before it is stored and shown.
                    total = (int) discoverList.getList().getTotalCount();
                    ((BaseActivity) getActivity()).setTitle(total);
                    initData(discoverList);
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // doInBackground sets only EMPTY_DATA or COMMON_ERROR, so these two cases cover
                // every failed load.
                switch (responseError) {
                    case EMPTY_DATA:
                        noDataLayout.setVisibility(View.VISIBLE);
                        break;
                    case COMMON_ERROR:
                        errorLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
