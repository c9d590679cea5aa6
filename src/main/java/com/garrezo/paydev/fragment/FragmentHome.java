/*
 * Shows the home feed: sections of posts loaded for the current user, a progress bar while loading
 * and an offline panel when nothing arrives. onCreateView builds the views and starts loadHome.
 * loadHome fetches data through FirebaseContentHelper, seeds the shared play queue and installs an
 * adapter, and loadEmpty then picks between the list and the panel. onViewCreated adds a search
 * and subscription menu tied to the view lifecycle. Submitting a search hides this fragment behind
 * a search fragment on the back stack.
 */
package com.garrezo.paydev.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrezo.paydev.BaseActivity;
import com.garrezo.paydev.DownloadActivity;
import com.garrezo.paydev.OfflineMusicActivity;
import com.garrezo.paydev.R;
import com.garrezo.paydev.SubscriptionActivity;
import com.garrezo.paydev.adapter.AdapterHome;
import com.garrezo.paydev.item.ItemPost;
import com.garrezo.paydev.utils.Constant;
import com.garrezo.paydev.utils.DBHelper;
import com.garrezo.paydev.utils.FirebaseContentHelper;
import com.garrezo.paydev.utils.FirebaseManager;
import com.garrezo.paydev.utils.Methods;
import com.garrezo.paydev.utils.SharedPref;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class FragmentHome extends Fragment {

    RecyclerView rv_home;
    SharedPref sharedPref;
    CircularProgressBar progressBar;
    AdapterHome adapterHome;
    FrameLayout frameLayout;
    /**
     * Holds the posts from the last successful load. loadHome clears it before each fetch, and
     * loadEmpty decides visibility from whether it is empty.
     */
    ArrayList<ItemPost> arrayList;
    private String error_msg;
    MenuItem menuSubscription;
    Methods methods;
    DBHelper dbHelper;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        methods = new Methods(getActivity(), (position, type) -> {

        });

        sharedPref = new SharedPref(requireActivity());
        arrayList = new ArrayList<>();
        dbHelper = new DBHelper(getActivity());

        rv_home = rootView.findViewById(R.id.rv_home);
        rv_home.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_home.setItemAnimator(new DefaultItemAnimator());
        rv_home.setHasFixedSize(true);

        progressBar = rootView.findViewById(R.id.pb_home);
        frameLayout = rootView.findViewById(R.id.fl_empty);

        LayoutInflater inflater1 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added to the empty-state frame by hand. Its buttons let the
        // user retry the load or open downloaded and offline music.
        @SuppressLint("InflateParams") View myView = inflater1.inflate(R.layout.layout_err_internet, null);
        frameLayout.addView(myView);

        // Retry reruns the full load, which hides both the panel and the list until the response
        // arrives.
        myView.findViewById(R.id.btn_empty_try).setOnClickListener(v -> loadHome());
        myView.findViewById(R.id.btn_empty_downloads).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DownloadActivity.class);
            startActivity(intent);
        });
        myView.findViewById(R.id.btn_empty_music_lib).setOnClickListener(v -> {
            Intent intent_music_lib = new Intent(getActivity(), OfflineMusicActivity.class);
            startActivity(intent_music_lib);
        });

        // The first load starts as soon as the views exist; later loads come only from the retry
        // button.
        loadHome();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The provider is tied to the view lifecycle with the RESUMED state. The menu is therefore
        // present only while this fragment's view is resumed, and it is removed when that view is
        // destroyed.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                // Clearing first drops any items already in the menu, so only the search and
                // subscription entries inflated here remain.
                menu.clear();

                menuInflater.inflate(R.menu.menu_search, menu);
                menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

                SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
                searchView.setOnQueryTextListener(queryTextListener);

                // Stored so changeSubscriptionVisibility can update it later. Until this runs the
                // field is null and that method does nothing.
                menuSubscription = menu.findItem(R.id.menu_subs);

                changeSubscriptionVisibility();
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.menu_subs) {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        super.onViewCreated(view, savedInstanceState);
    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Only spaces are replaced with %20; every other character is stored unchanged in the
            // shared Constant.search_item.
            Constant.search_item = query.replace(" ", "%20");
            FragmentSearch fsearch = new FragmentSearch();
            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Home is hidden rather than replaced, and it is found by its string tag, so it must
            // have been added under that tag. Popping the back stack removes the search fragment
            // and shows home again.
            ft.hide(fm.findFragmentByTag(getString(R.string.home)));
            ft.add(R.id.fragment, fsearch, getString(R.string.search));
            ft.addToBackStack(getString(R.string.search));
            ft.commit();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the default handling, so a search runs only
            // on submit.
            return false;
        }
    };

    private void loadHome() {
        frameLayout.setVisibility(View.GONE);
        rv_home.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Clearing before the fetch means a failed reload leaves the list empty, and loadEmpty
        // then shows the offline panel.
        arrayList.clear();

        // Stays null when no user is signed in, and the null uid is passed to loadHomeData as is.
        String uid = null;
        if (FirebaseManager.getInstance().getCurrentUser() != null) {
            uid = FirebaseManager.getInstance().getCurrentUser().getUid();
        }

        FirebaseContentHelper.getInstance().loadHomeData(uid, new FirebaseContentHelper.HomeListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String message, ArrayList<ItemPost> arrayListPost) {
                // Skips all UI work once the fragment is detached, since its views and string
                // resources would no longer be usable.
                if (getActivity() == null) return;

                if ("1".equals(success) && arrayListPost != null) {

                    // Seed the play queue with the first section that has songs
                    if (Constant.arrayList_play.isEmpty() && !arrayListPost.isEmpty()) {
                        // The queue is seeded from the first section with a non-empty song list.
                        // For example, with sections holding 0, 5 and 3 songs, the queue receives
                        // the 5.
                        for (ItemPost itemPost : arrayListPost) {
                            if (itemPost.getArrayListSongs() != null && !itemPost.getArrayListSongs().isEmpty()) {
                                // After copying, the first queued song goes to the host's
                                // changeText with the "home" tag; the cast requires the host to be
                                // a BaseActivity.
                                Constant.arrayList_play.addAll(itemPost.getArrayListSongs());
                                ((BaseActivity) getActivity()).changeText(Constant.arrayList_play.get(0), "home");
                                break;
                            }
                        }
                    }

                    arrayList.addAll(arrayListPost);

                    // A new adapter is built on each successful load, replacing the previous one.
                    adapterHome = new AdapterHome(getActivity(), arrayListPost);
                    rv_home.setAdapter(adapterHome);
                    // On success with zero posts, arrayList stays empty and the offline panel is
                    // shown instead of an empty list.
                    loadEmpty();
                    error_msg = getString(R.string.err_no_artist_found);
                } else {
                    error_msg = getString(R.string.err_server);
                    loadEmpty();
                }

                // The progress bar is hidden on both the success and failure paths.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void loadEmpty() {

        // After each call exactly one of the list and the panel is visible.
        if (!arrayList.isEmpty()) {
            rv_home.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        } else {
            rv_home.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The entry shows only when subscriptions are enabled and the user is either not subscribed or
     * still has ads on. For example, enabled, subscribed and ads off gives a hidden entry.
     */
    public void changeSubscriptionVisibility() {
        if (menuSubscription != null) {
            menuSubscription.setVisible(Constant.isSubscriptionEnabled && (!sharedPref.getIsSubscribed() || sharedPref.getIsAdOn()));
        }
    }

}
