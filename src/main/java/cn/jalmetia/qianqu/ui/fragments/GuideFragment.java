/*
 * Shows one guide page image. newInstance stores a Guide on a new fragment, and onCreateView
 * inflates one of two layouts chosen by Constants.QIANQU_APPTYPE, then sets the guide's image
 * resource on guide_img.
 */
package cn.jalmetia.qianqu.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jalmetia.qianqu.R;
import cn.jalmetia.qianqu.models.Guide;
import cn.jalmetia.qianqu.utils.Constants;

public class GuideFragment extends Fragment {
    /**
     * Kept only in this field, not in the fragment arguments, so an instance recreated by the
     * system has it null and the layout's own image stays.
     */
    private Guide guide;

    public static GuideFragment newInstance(Guide guide) {
        GuideFragment f = new GuideFragment();
        f.setGuide(guide);
        return f;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (Constants.QIANQU_APPTYPE) {
            view = View.inflate(getActivity(), R.layout.fragment_guide, null);
        } else {
            view = View.inflate(getActivity(), R.layout.fragment_guide_yilian, null);
        }
        ImageView guideImg = (ImageView) view.findViewById(R.id.guide_img);

        if (guide != null) {
            guideImg.setImageResource(guide.getGuideImgSource());
        }
        return view;
    }
}
