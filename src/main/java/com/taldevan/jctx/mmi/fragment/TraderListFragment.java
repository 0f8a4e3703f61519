/*
 * Shows every dealer stored in the local database as a list of company names. Tapping one stores
 * that dealer as the current user info and asks the hosting TraderActivity to show a new login
 * fragment.
 */
package com.taldevan.jctx.mmi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.taldevan.jctx.R;
import com.taldevan.jctx.business.data.DealerInfo;
import com.taldevan.jctx.business.global.GlobalApplication;
import com.taldevan.jctx.mmi.TraderActivity;
import com.taldevan.jctx.mobile_core.utils.DealerStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易商列表: choosing a dealer makes it the current user info and opens the login page.
 */
public class TraderListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Loaded again on each onCreateView. Its order matches the adapter's names, so a list position
     * indexes both.
     */
    private List<DealerInfo> dealers;

    public static TraderListFragment newInstance() {
        return new TraderListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.trader_list, container, false);
        dealers = new DealerStore(GlobalApplication.getInstance().getDbHelper()).getAll();
        // Names are built in dealer order with no sorting or filtering, which keeps the two
        // indexes aligned.
        List<String> names = new ArrayList<String>();
        for (DealerInfo dealer : dealers) {
            names.add(dealer.getCompanyName());
        }
        ListView listView = (ListView) rootView.findViewById(R.id.trader_listview);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast means this fragment only works inside a TraderActivity; any other host throws
        // ClassCastException on the first tap.
        GlobalApplication.getInstance().setUserInfo(dealers.get(position));
        ((TraderActivity) getActivity()).showFragment(new BaseLoginFragment());
    }
}
