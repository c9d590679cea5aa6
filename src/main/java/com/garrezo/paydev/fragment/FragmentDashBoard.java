package com.garrezo.paydev.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrezo.paydev.R;
import com.garrezo.paydev.utils.Constant;

/**
 * The root screen: a downloads entry above the home feed.
 */
public class FragmentDashBoard extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The activity answers this request in onRequestPermissionsResult and opens the downloads.
        rootView.findViewById(R.id.tv_dash_downloads).setOnClickListener(v -> ActivityCompat.requestPermissions(requireActivity(),
                new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE},
                Constant.REQ_AUDIO_DOWNLOAD_PAGE));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // FragmentHome goes into the activity's manager under the home tag, where MainActivity
        // and FragmentHome's search look for it.
        FragmentManager fm = getParentFragmentManager();
        if (fm.findFragmentByTag(getString(R.string.home)) == null) {
            fm.beginTransaction().add(R.id.fragment_dash, new FragmentHome(), getString(R.string.home)).commit();
        }
    }
}
