package com.galvavik.www.newlookskincenterllc;

import androidx.fragment.app.Fragment;

// SKELETON: replaced by the real screen
public class MyRewardsFragment extends Fragment {
    public interface OnSignupSelection {
        void onRewardsignupDIDSelect(String rewardsuserinfo);
    }
}
