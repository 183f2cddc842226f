package com.example.zwjxt.kjjt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.zwjxt.R;

/**
 * One slide of a chapter's audio in KJJT_Vedio: the image at the address it was made with.
 */
public class JTVP_Fragment extends Fragment {

    public static JTVP_Fragment newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        JTVP_Fragment fragment = new JTVP_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jtvp_fragment, container, false);
        ImageView jtvp_img = (ImageView) view.findViewById(R.id.jtvp_img);
        String imageUrl = getArguments().getString("imageUrl");
        // Empty slots of the "*" list load nothing, leaving the plain background.
        if (imageUrl != null && !imageUrl.equals("")) {
            Glide.with(getActivity()).load(imageUrl).into(jtvp_img);
        }
        return view;
    }
}
