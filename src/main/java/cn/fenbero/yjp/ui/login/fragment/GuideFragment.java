/*
 * Shows one image of a paged guide, picked by its position in a list of drawable resource ids that
 * travels in the fragment arguments. onCreateView reads the arguments back, then initView sets the
 * image, and only on the final page does a tap start the main screen on tab 0.
 */
package cn.fenbero.yjp.ui.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends BaseVPFragment {

    private ImageView image;
    private List<Integer> mImgs;
    private int mPosition;

    public GuideFragment() {
    }

    public GuideFragment(int mPosition, List<Integer> mImgs){
        // Kept in the arguments, so a page that the system makes again finds them; onCreateView
        // reads them back.
        Bundle args = new Bundle();
        args.putInt("position", mPosition);
        // Copied into an ArrayList because the Bundle stores only that type, so later changes to
        // the caller's list do not reach this page.
        args.putIntegerArrayList("imgs", new ArrayList<>(mImgs));
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide,container,false);
        mPosition = getArguments().getInt("position");
        mImgs = getArguments().getIntegerArrayList("imgs");
        initView(view);
        return view;
    }

    private void initView(View view) {
        image = view.findViewById(R.id.image);
        // A missing list counts as empty, so the size check below returns at once and the page
        // stays blank.
        if (mImgs == null) {
            mImgs = new ArrayList<>();
        }

        if(mImgs.size() <= mPosition){
            return;
        }

        setImg(mPosition);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the last page reacts: with three images, position 2 equals size minus one
                // and starts MainActivity with tab 0.
                if (mPosition == mImgs.size() - 1) {
                    MainActivity.actionStart(getContext(), 0);
                }
            }
        });
    }

    public void setImg(int position) {
        image.setImageDrawable(getActivity().getResources().getDrawable(mImgs.get(position)));
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }
}
