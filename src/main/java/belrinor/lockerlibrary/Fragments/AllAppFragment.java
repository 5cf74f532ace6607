/*
 * Shows installed apps in a vertical RecyclerView. newInstance stores a type string in the
 * arguments, and onCreate reads it back. onCreateView fetches the list through
 * MainActivityAppLocker.getListOfInstalledApp and hands the list, the activity and the type to
 * ApplicationListAdapter. The empty public constructor lets the system recreate the fragment, with
 * its arguments restored.
 */
package belrinor.lockerlibrary.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import belrinor.lockerlibrary.Adapter.ApplicationListAdapter;
import belrinor.lockerlibrary.Data.AppInfo;
import belrinor.lockerlibrary.MainActivityAppLocker;
import belrinor.lockerlibrary.R;

import java.util.List;

public class AllAppFragment extends Fragment {

    /**
     * Kept in the arguments, so each instance, and a fragment the system recreates, keeps its own.
     */
    String requiredAppsType;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public AllAppFragment() {
        // Required empty public constructor
    }

    /**
     * Use this rather than the constructor, so the type travels in the arguments bundle that
     * onCreate reads.
     */
    public static AllAppFragment newInstance(String requiredApps) {

        Bundle args = new Bundle();
        args.putString("requiredAppsType", requiredApps);
        AllAppFragment fragment = new AllAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for an instance built with the bare constructor, so this line
        // would then throw.
        requiredAppsType = getArguments().getString("requiredAppsType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_all_apps, container, false);

        // RecyclerView, and its properties.
        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        MainActivityAppLocker mainActivity = (MainActivityAppLocker) getActivity();
        // Fetched anew each time onCreateView runs, such as when the fragment returns from the
        // back stack, because the list is not kept in a field.
        List<AppInfo> list = MainActivityAppLocker.getListOfInstalledApp(getActivity());
        mAdapter = new ApplicationListAdapter(list, getActivity(), requiredAppsType);
        mRecyclerView.setAdapter(mAdapter);

        return v;
    }
}
