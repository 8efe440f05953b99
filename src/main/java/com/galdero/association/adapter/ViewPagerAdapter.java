/*
 * Supplies three pager pages titled Door 1 to Door 3, each backed by a different door-process
 * fragment class. All three fragments are built through newInstance with the same flag and door
 * number given to the constructor, so pages differ by fragment class, not by those arguments.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
 */
package com.galdero.association.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galdero.association.fragment.VisionDoorOneProcessFragment;
import com.galdero.association.fragment.VisionDoorThreeProcessFragment;
import com.galdero.association.fragment.VisionDoorTwoProcessFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {


    /**
     * Passed unchanged, together with doorNumber, to every page's newInstance.
     */
    private boolean isNeedToUpdateAssociation;
    private int doorNumber;

    public ViewPagerAdapter(FragmentManager fm,boolean isNeedToUpdateAssociation,int doorNumber) {
        super(fm);
        this.isNeedToUpdateAssociation = isNeedToUpdateAssociation;
        this.doorNumber = doorNumber;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // getCount returns 3, so the pager asks only for positions 0 to 2; any other position
        // would leave fragment null.
        switch (position){

            case 0:
                fragment = new VisionDoorOneProcessFragment().newInstance(isNeedToUpdateAssociation,doorNumber);
                break;
            case 1:
                fragment = new VisionDoorTwoProcessFragment().newInstance(isNeedToUpdateAssociation,doorNumber);
                break;
            case 2:
                fragment = new VisionDoorThreeProcessFragment().newInstance(isNeedToUpdateAssociation,doorNumber);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Follows the same mapping as getItem shifted by one for display: position 0 is titled
        // Door 1, position 2 Door 3.
        String title = "";
        switch (position){
            case 0:
                title = "Door 1";
                break;
            case 1:
                title = "Door 2";
                break;
            case 2:
                title = "Door 3";
                break;
        }
        return title;
    }
}
