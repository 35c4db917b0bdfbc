/*
 * Lets the user pick interest tags. onActivityCreated loads the popular Tag list, preselects each
 * tag by its recommend flag and shows the list in a GridView through the inner adapter. Tapping a
 * cell flips that tag's subscribe flag and redraws the grid, which swaps the icon. The enter
 * button hands control to the host activity through StartListener. insertSelectedTags writes each
 * subscribed tag through UserTag.insertOrDelete; it reads alist, so it must run after
 * onActivityCreated.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Tag;
import cn.jalmetia.qianqu.models.UserTag;
import cn.jalmetia.qianqu.ui.activity.QianquGuideActivity;
import cn.jalmetia.qianqu.utils.Lg;

import java.util.ArrayList;

public class GuideFragmentOption extends Fragment {
    private GridView myGrid;
    private Button btnEnter;
    private Context context;
    /**
     * Shared by the click handler, the adapter and insertSelectedTags; a grid position is the
     * index into this list.
     */
    private ArrayList<Tag> alist;

    public static GuideFragmentOption newInstance() {
        GuideFragmentOption f = new GuideFragmentOption();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super, so the adapter built later gets this activity as its context.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_guide_option, null);
        myGrid = (GridView) view.findViewById(R.id.guide_gridView);
        btnEnter = (Button) view.findViewById(R.id.btnEnter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        alist = Tag.getPopulars(getActivity());
        for (Tag tag : alist) {
            // Default selection mirrors the recommendation flag, so recommended tags start
            // selected.
            tag.setSubscribe(tag.isRecommand());
        }

        final GuideGridAdapter myAdapter = new GuideGridAdapter(context);
        myGrid.setAdapter(myAdapter);
        // A transparent selector hides the press highlight, leaving the icon swap as the only
        // feedback.
        myGrid.setSelector(R.color.transparent);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long tagId) {
                Tag wTag = alist.get(position);
                // The flag lives on the shared Tag object; notifyDataSetChanged makes getView read
                // it again and choose the matching icon.
                wTag.setSubscribe(!wTag.isSubscribe());
                myAdapter.notifyDataSetChanged();
            }
        });
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be a QianquGuideActivity; the listener is looked
                // up on each click rather than stored at attach time.
                startListener = (QianquGuideActivity) getActivity();
                if (startListener != null) {
                    startListener.StartClick();
                }
            }
        });
    }

    StartListener startListener;

    public interface StartListener {
        public void StartClick();
    }

    public void insertSelectedTags() {
        for (Tag tag : alist) {
            if (tag.isSubscribe()) {
                // Called once per subscribed tag with null as the second argument; tags that are
                // not subscribed are skipped.
                UserTag.insertOrDelete(getActivity(), null, tag);
            }
        }
    }

    class GuideGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GuideGridAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return alist.size();
        }

        public Object getItem(int position) {
            return alist.get(position);
        }

        public long getItemId(int position) {
            // The tag id is what reaches onItemClick as tagId, though the handler looks the tag up
            // by position.
            return alist.get(position).getTagId();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is not reused, so each
            // notifyDataSetChanged inflates every cell again.
            View view = inflater.inflate(R.layout.guide_gridview_item, null);
            TextView text = (TextView) view.findViewById(R.id.tag_text);
            ImageView img = (ImageView) view.findViewById(R.id.tag_img);

            Tag wtag = alist.get(position);
            text.setText(wtag.getName());
            Lg.i(wtag.getName() + ": " + wtag.isSubscribe());

            if (wtag.isSubscribe()) {
                // The drawable is found by name at run time: a tag whose icon is "tag_news" uses
                // "tag_news_selected" when subscribed and "tag_news" otherwise; getIdentifier
                // returns 0 for a name that does not exist.
                img.setImageResource(getResources().getIdentifier(
                        wtag.getIcon() + "_selected", "drawable", getActivity().getPackageName()));
            } else {
                img.setImageResource(getResources().getIdentifier(wtag.getIcon(), "drawable", getActivity().getPackageName()));
            }
            return view;
        }

    }

}
