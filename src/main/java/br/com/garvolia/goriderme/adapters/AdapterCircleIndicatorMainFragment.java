/*
 * Supplies one MainFragmentItem page per motorcycle in the given list to a fragment pager. Each
 * page is built on demand, and its motorcycle and index are passed to it through an argument
 * Bundle.
 */
package br.com.garvolia.goriderme.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.garvolia.goriderme.fragments.MainFragmentItem;
import br.com.garvolia.goriderme.models.MotoCycle;

import java.util.ArrayList;

/**
 * Fragment Adapter to create many itens in MainActivity
 */

public class AdapterCircleIndicatorMainFragment extends FragmentStatePagerAdapter {
    private FragmentActivity mContext;
    private ArrayList<MotoCycle> motos;


    public AdapterCircleIndicatorMainFragment(FragmentManager fm, FragmentActivity context, ArrayList<MotoCycle> motos) {
        super(fm);
        mContext = context;
        this.motos = motos;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle b = new Bundle();
        // putSerializable requires MotoCycle to be Serializable. The index is passed alongside it
        // so each page knows its place in the list.
        b.putSerializable("MOTOCYCLE", motos.get(position));
        b.putInt("POSITION", position);
        Fragment f = new MainFragmentItem();
        f.setArguments(b);
        return f;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return motos.size();
    }

}
