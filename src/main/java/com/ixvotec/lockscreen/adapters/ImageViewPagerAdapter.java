/*
 * Makes one fragment per index of Utils.images and passes only that index in the fragment's
 * arguments. The fragment looks the drawable up again when it builds its view, so the page count
 * and the images both come from the same array. Arguments survive when FragmentStatePagerAdapter
 * recreates a fragment from saved state, which a constructor argument would not.
 */
package com.ixvotec.lockscreen.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvotec.lockscreen.util.Utils;

/**
 * One page for each bundled background in Utils.images.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    public ImageViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return Utils.images.length;
    }

    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An index at or past Utils.images.length would throw here; getCount keeps positions
            // within range.
            imageView.setImageResource(Utils.images[getArguments().getInt("pos")]);
            return imageView;
        }
    }
}
